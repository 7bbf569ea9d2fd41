/*
 * Catches the Menu key: subclasses that return true from ableToSwitchSetting open
 * AutoBackupActivity, bringing an existing instance to the front. The key is consumed either way,
 * so the default menu handling never runs.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.miui.backup.auto.AutoBackupActivity;
import com.miui.support.app.Activity;

public class BaseActivity extends Activity {

    protected boolean ableToSwitchSetting() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (ableToSwitchSetting()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(this, AutoBackupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
