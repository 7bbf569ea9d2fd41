/*
 * Binds to BRService and, when the service reports working stage 7, shows a dialog offering to
 * reconnect or to cancel the transfer. Reconnect opens ScanSoftApActivity or SoftApCreateActivity,
 * depending on mIsBackup, and marks the launch as reconnecting. Cancel asks for a second
 * confirmation before aborting through the service. Any other stage, any dismissal, or a resume
 * while the two migration preference checks do not both report working finishes the activity. The
 * binding made in onCreate is released in onDestroy.
 */
package com.miui.backup.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.support.app.Activity;
import com.miui.support.app.AlertDialog;

public class TransDisconnectedDialog extends Activity {
    private static final String TAG = "TransDisconnectedDialog";
    private IBRService mBRService;
    /**
     * Set from getState() == 3 after the dialog is shown. It is read only when the reconnect
     * button is pressed. A RemoteException from either service call leaves it false.
     */
    private boolean mIsBackup;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBRService = IBRService.Stub.asInterface(service);
            try {
                int stage = mBRService.getWorkingStage();
                // Any other stage finishes the activity without showing a dialog.
                if(stage == 7) {
                    Dialog disconDialog = new AlertDialog.Builder(TransDisconnectedDialog.this)
                            .setTitle(R.string.trans_disconnected_tips_title)
                            .setMessage(R.string.trans_disconnected_tips_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // true opens ScanSoftApActivity, false opens
                                    // SoftApCreateActivity.
                                    Intent intent = new Intent(TransDisconnectedDialog.this,
                                            mIsBackup ? ScanSoftApActivity.class : SoftApCreateActivity.class);
                                    intent.putExtra("extra_is_reconnecting", true);

                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.trans_button_cancel, null)
                            .setOnShowListener(new DialogInterface.OnShowListener() {

                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // Replacing the listener after show bypasses the dialog's
                                    // automatic dismiss, so the prompt stays up behind the
                                    // confirmation and closes only once the cancel is confirmed.
                                    final DialogInterface mainDialog = dialog;
                                    Button cancelButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                                    cancelButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            new AlertDialog.Builder(TransDisconnectedDialog.this)
                                                    .setMessage(R.string.trans_cancel_confirm)
                                                    .setNegativeButton(android.R.string.cancel, null)
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // A failed abort is only logged; the dialog still
                                                                // closes and the activity still finishes.
                                                                mBRService.abortBackupAndRestore();
                                                            } catch (RemoteException ex) {
                                                                BackupLog.e(TAG, "failed to abort", ex);
                                                            }
                                                            // Dismissing also triggers the dismiss listener
                                                            // below, which finishes the activity as well.
                                                            mainDialog.dismiss();
                                                            finish();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Runs for every dismissal, including the automatic one after
                                    // the reconnect button, so the activity never stays behind
                                    // without its dialog.
                                    finish();
                                }
                            })
                            .create();

                    // Together with setCancelable(false), neither the back key nor an outside
                    // touch closes the dialog.
                    disconDialog.setCanceledOnTouchOutside(false);
                    disconDialog.show();
                } else {
                    finish();
                    BackupLog.i(TAG, "unexpected working stage.");
                }

                mIsBackup = (mBRService.getState() == 3);
            } catch (RemoteException ex) {
                BackupLog.w(TAG, "failed to getWorkingStage");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBRService = null;
        }
    };

    private boolean isOneKeyMigrating() {
        // True only when both the BRService and the TransFileService preference checks report
        // working.
        return BRService.isServiceWorkingFromPreference(this) && TransFileServiceUtils.isServiceWorkingFromPreference(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent();
        i.setClassName(getPackageName(), "com.miui.backup.service.BRService");
        // With flags 0 the binding does not create the service, so the connection callback arrives
        // only if BRService is already running.
        bindService(i, mConnection, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(mConnection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning after the migration has stopped closes this
        // screen.
        if(!isOneKeyMigrating()) finish();
    }
}
