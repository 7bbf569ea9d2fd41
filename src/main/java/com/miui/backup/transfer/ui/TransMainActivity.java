/*
 * Entry screen for transfers, which routes the user before showing its own layout. onCreate first
 * hands off to the system backup-transfer action when IS_MIUI is set and the installed
 * com.miui.backup package reports the one-key migrate feature. Otherwise, if both services report
 * working in their preferences, it opens TransActivity. Its layout offers a sender button whose
 * click opens ScanQRCodeActivity and closes this screen.
 */
package com.miui.backup.transfer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.miui.backup.transfer.R;
import com.miui.backup.transfer.service.BRService;
import com.miui.backup.transfer.service.TransFileServiceUtils;

import mi.miui.os.Build;

public class TransMainActivity extends Activity {
    private Button mBtnSender;
    private Button mBtnReceiver;

    /**
     * Only the sender button id is handled here; any other view id falls through without action.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_sender: {
                    Intent i = new Intent(TransMainActivity.this, ScanQRCodeActivity.class);
                    startActivity(i);
                    // Finishing takes this screen off the back stack, so pressing back from the
                    // scanner does not return here.
                    finish();
                    break;
                }
                default:
                    break;
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.IS_MIUI && isSupportNewVersionMiMover()) {
            Intent intent = new Intent("miui.intent.action.BACKUP_TRANSFER");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // Returning skips inflating the layout, since this activity is already finishing.
            return;
        }
        // Both preference flags must be true; if either is false the user stays on this screen.
        if (BRService.isServiceWorkingFromPreference(this) && TransFileServiceUtils.isServiceWorkingFromPreference(this)) {
            Intent intent = new Intent(this, TransActivity.class);
            startActivity(intent);
            finish();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trans_main_activity);
        initUI();
    }

    private void initUI() {
        mBtnSender = (Button) findViewById(R.id.btn_sender);
        mBtnSender.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns true only when the package is installed, has manifest metadata, sets the migrate
     * flag and has versionCode 200 or more. A missing package or absent metadata yields false, and
     * versionCode 199 with the flag set also yields false.
     */
    private boolean isSupportNewVersionMiMover() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo("com.miui.backup", PackageManager.GET_META_DATA);
            if (pkgInfo.applicationInfo.metaData != null) {
                if (pkgInfo.applicationInfo.metaData.getBoolean("com.miui.backup.hasOneKeyMigrateFeature", false) && pkgInfo.versionCode >= 200) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
