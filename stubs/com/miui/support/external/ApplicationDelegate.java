/*
 * Stand-in for the vendor SDK's application delegate (com.miui.support.external.ApplicationDelegate):
 * a context wrapper around the Application that receives its onCreate.
 */
package com.miui.support.external;

import android.content.ContextWrapper;

public class ApplicationDelegate extends ContextWrapper {

    public ApplicationDelegate() {
        super(null);
    }

    void attach(Application application) {
        attachBaseContext(application);
    }

    public void onCreate() {
    }
}
