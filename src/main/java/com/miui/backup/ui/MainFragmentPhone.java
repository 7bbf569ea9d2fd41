/*
 * Phone variant of the main backup page: each next screen is its own activity, and finishPage goes
 * back through the activity.
 */
package com.miui.backup.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.miui.backup.R;
import com.miui.backup.service.BRService;
import com.miui.backup.winzipaes.EnableEncryptActivity;

public class MainFragmentPhone extends MainFragmentBase {
    @Override
    protected boolean switchToBackupSelectPage(Bundle extras) {
        Intent intentStartBackup = new Intent(getActivity(), BackupSelectActivity.class);
        intentStartBackup.putExtras(extras);
        startActivity(intentStartBackup);
        return false;
    }

    @Override
    protected void finishPage() {
        getActivity().onBackPressed();
    }

    @Override
    protected void switchToProgressPage() {
        Context context = getActivity();
        Intent intentStartBackupProgress = new Intent(context, ProgressPageActivity.class);
        // The state is read before the progress activity starts and selects which running message
        // the toast shows.
        int state = BRService.getBRServiceStateFromPreference(context);
        context.startActivity(intentStartBackupProgress);
        // state 3 means a backup is running
        Toast.makeText(context, state == 3 ? R.string.backup_is_running : R.string.restore_is_running, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initUi(View container) {
        // initUi then looks up its buttons and android.R.id.content in the whole window view tree
        // rather than in this fragment's view.
        super.initUi(getActivity().getWindow().getDecorView());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
    }

    @Override
    protected void enableEncrypt() {
        Intent intent = new Intent(getActivity(), EnableEncryptActivity.class);
        intent.putExtra("enable_encrypt", true);
        startActivityForResult(intent, REQUEST_ENABLE_ENCRYPT);
    }
}
