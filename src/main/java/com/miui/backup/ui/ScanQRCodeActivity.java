/*
 * Shows the QR scanning page by placing a new ScanQRCodeFragmentBase in the content area; each
 * creation, recreation included, adds a fresh instance through replace.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.os.Bundle;

public class ScanQRCodeActivity extends Activity {

    private ScanQRCodeFragmentBase mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = new ScanQRCodeFragmentBase();

        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, mFragment)
                .commit();
    }
}
