/*
 * Opens the encryption-enabling screen on phones by placing an EnableEncryptPhone fragment over
 * the activity's content view. The intent extras are passed through as the fragment's arguments.
 */
package com.miui.backup.winzipaes;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.miui.backup.ui.BaseActivity;

public class EnableEncryptActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use when starting this screen.
     */
    public static final String GENERATE_PASSWORD = "generate_password";
    public static final String BASE_DIR = "base_dir";
    public static final String ENABLE_ENCRYPT = "enable_encrypt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnableEncryptPhone prefsFragment = new EnableEncryptPhone();
        prefsFragment.setArguments(getIntent().getExtras());
        
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(android.R.id.content, prefsFragment).commit();
    }
}
