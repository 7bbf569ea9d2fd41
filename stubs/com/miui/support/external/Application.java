/*
 * Stand-in for the vendor SDK's application base class (com.miui.support.external.Application),
 * which no registry serves. It creates the app's ApplicationDelegate and forwards onCreate to it.
 */
package com.miui.support.external;

public class Application extends android.app.Application {

    private ApplicationDelegate mDelegate;

    public ApplicationDelegate onCreateApplicationDelegate() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegate = onCreateApplicationDelegate();
        if (mDelegate != null) {
            mDelegate.attach(this);
            mDelegate.onCreate();
        }
    }
}
