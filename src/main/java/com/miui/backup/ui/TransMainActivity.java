/*
 * Entry screen for starting a phone-to-phone transfer as the sender. On MIUI it hands off to the
 * system backup app when that app resolves the transfer intent. When the app does not resolve it,
 * this screen is shown but its clicks only show a toast. Elsewhere it first resumes an interrupted
 * or still running transfer in TransActivity. Failing that, it shows the screen, requests the
 * runtime permissions the sender needs and, when system settings cannot be written, asks for that
 * grant; a denial of either leads to a dialog whose button closes the activity.
 */
package com.miui.backup.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.miui.backup.BackupLog;
import com.miui.backup.PermissionUtil;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.service.BRService;
import com.miui.backup.service.RetransferUtils;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.support.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class TransMainActivity extends Activity {
    private static final String TAG = TransMainActivity.class.getSimpleName();
    /**
     * REQUEST_PERMISSIONS comes back in onRequestPermissionsResult, and REQUEST_SYSTEM_PERMISSIONS
     * comes back in onActivityResult from the settings screen on API 23 and up.
     */
    private static final int REQUEST_PERMISSIONS = 4097;
    private static final int REQUEST_SYSTEM_PERMISSIONS = 4098;
    private static final String PERMISSION_WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    private Button mBtnReceiver;
    private Button mBtnSender;
    /**
     * True only on MIUI when no activity matches the backup transfer intent; every click then
     * shows a toast and does nothing else.
     */
    private boolean mIsNotExistMiuiBackup;
    private View mTransIntro;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mIsNotExistMiuiBackup) {
                Toast.makeText(TransMainActivity.this,
                        getString(R.string.miui_version_to_low_to_wort), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Intent intent;
            switch (v.getId()) {
                case R.id.trans_intro:
                    intent = new Intent(TransMainActivity.this, TransIntroActivity.class);
                    startActivity(intent);
                    break;
                // The sender path finishes this activity, so going back does not return here,
                // while the intro page is stacked on top instead.
                case R.id.btn_sender:
                    intent = new Intent(TransMainActivity.this, ScanSoftApActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };


    /**
     * From API 23 the write-settings grant is read with Settings.System.canWrite; below that it is
     * checked as an ordinary permission.
     */
    private boolean checkWritePermission() {
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }else{
            return checkSelfPermission(PERMISSION_WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Uses reflection to set ActivityThread's mHiddenApiWarningShown field to true on the current
     * thread instance. The first block only looks up a PackageParser$Package constructor and makes
     * it accessible. Each block catches and prints its own exception, so a failure in one does not
     * stop the other or the caller.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请必要的权限
     */
    private void ensurePermission() {
        // Only permissions not yet granted are requested; a null or empty result means there is
        // nothing to ask for.
        String[] notGrantedPermissions = PermissionUtil.getUngrantedPermissions(this,PermissionUtil.SENDER_RUNTIME_PERMISSIONS_REQUIRED);
        if(notGrantedPermissions!=null && notGrantedPermissions.length>0){
            PermissionUtil.requestPermissions(this,notGrantedPermissions, REQUEST_PERMISSIONS);
        }
    }

    private void initUI() {
        mBtnSender = (Button) findViewById(R.id.btn_sender);
        mBtnSender.setOnClickListener(mOnClickListener);
        mTransIntro = findViewById(R.id.trans_intro);
        mTransIntro.setOnClickListener(mOnClickListener);
    }


    /**
     * 检查服务是否在运行
     */
    private boolean isServiceRunning(String serviceClassName){
        final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        String packageName = TransMainActivity.this.getPackageName();
        for(ActivityManager.RunningServiceInfo runningServiceInfo : services){
            ComponentName service = runningServiceInfo.service;
            if(service.getPackageName().equals(packageName)){
                if(service.getClassName().equals(serviceClassName)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * From API 23 the user grants this on a system settings screen opened for this package, whose
     * result arrives in onActivityResult; earlier releases use a runtime request with the same
     * request code.
     */
    private void requestWriteSettingsPerm(Activity activity) {
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.M) {
            Intent permIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            permIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(permIntent, REQUEST_SYSTEM_PERMISSIONS);
        } else {
            activity.requestPermissions(new String[]
                            {PERMISSION_WRITE_SETTINGS},
                    REQUEST_SYSTEM_PERMISSIONS);
        }
    }

    /**
     * The quit button closes the activity; the continue button starts the write-settings request.
     */
    private void showAlertDialog() {

        TipsDialog.create(this, getString(R.string.title_request_write_settings_perm)
                , getString(R.string.message_request_write_settings_perm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransMainActivity.this.finish();
                    }
                }, R.string.button_quit
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestWriteSettingsPerm(TransMainActivity.this);
                    }
                }
                , R.string.button_continue).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SYSTEM_PERMISSIONS) {
                // The result code is not used; the grant is read again, and if it is still missing
                // a dialog explains it and its button closes the activity.
                boolean permitted = checkWritePermission();
            if(!permitted){
                TipsDialog.create(this, getString(R.string.lack_perm_title),
                      Html.fromHtml(getString(R.string.lack_perm_msg, getString(R.string.write_settings_perm)))
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On MIUI the system backup app takes over when it exposes the transfer action, and this
        // activity just forwards to it and closes.
        if (mi.miui.os.Build.IS_MIUI) {
            Intent intent1 = new Intent("miui.intent.action.BACKUP_TRANSFER");
            intent1.setPackage("com.miui.backup");
            if (Utils.isIntentMatch(getPackageManager(), intent1)) {
                startActivity(intent1);
                finish();
            } else {
                // Without that app the screen is still shown, but this flag turns every click into
                // a toast.
                mIsNotExistMiuiBackup = true;
                setContentView(R.layout.trans_main_activity);
                initUI();
            }
        } else {
            Intent intent;
            // A resumable interrupted transfer takes priority over every other check.
            if(RetransferUtils.restoreLastTransfering(this)){
                intent = new Intent(this, TransActivity.class);
                startActivity(intent);
                finish();
                return;
            }else if(BRService.isServiceWorkingFromPreference(this)
                        && isServiceRunning("com.miui.backup.service.BRService")
                        && TransFileServiceUtils.isServiceWorkingFromPreference(this)
                        && isServiceRunning("com.miui.backup.service.TransFileService")) {
                // Both services must be marked working in preferences and must also be found
                // running, so a stale preference alone does not redirect.
                intent = new Intent(this, TransActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            final int SDK_INT = Build.VERSION.SDK_INT;
            // On API 28 and up the reflection step runs before the layout is set.
            if (SDK_INT >= Build.VERSION_CODES.P) {
                closeAndroidPDialog();
            }
            setContentView(R.layout.trans_main_activity);
            initUI();
            // Runtime permissions and the write-settings dialog can both be pending at once, and
            // each denial path has its own dialog.
            ensurePermission();

            final boolean permitted = checkWritePermission();
            if(!permitted){
                showAlertDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BackupLog.i(TAG, "onRequestPermissionsResult " + "requestCode=" + requestCode+", "
                + "counts=" + permissions.length + ":" + grantResults.length);
        if(requestCode==REQUEST_PERMISSIONS){
            // checkGrantResult yields descriptions of the denied permissions; a null or empty
            // string means all were granted and nothing happens.
            String deniedPermissionDescriptions = PermissionUtil.checkGrantResult(this, permissions, grantResults);
            if (!TextUtils.isEmpty(deniedPermissionDescriptions)) {
                TipsDialog.create(this, getString(R.string.lack_perm_title),
                        Html.fromHtml(getString(R.string.lack_perm_msg, deniedPermissionDescriptions))
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }
    }
}
