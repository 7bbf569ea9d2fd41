/*
 * Phone variant: shows the time picker through the fragment manager and opens the choose page as
 * its own activity.
 */
package com.miui.backup.auto;

import android.content.Intent;
import android.os.Bundle;

public class AutoBackupFragmentPhone extends AutoBackupFragmentBase {

    @Override
    protected void showTimePicker() {

        int hour = AutoBackup.getAutoBackupHour(getActivity());
        int minute = AutoBackup.getAutoBackupMinute(getActivity());
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        // The picker starts at the stored time, and this fragment receives the picked value.
        fragment.setParams(this, hour, minute);
        fragment.show(getFragmentManager(), TimePickerDialogFragment.FRAG_TAG);
    }

    @Override
    protected void startAutoBackupChoosePage() {
        Intent intent = new Intent(getActivity(), AutoBackupChoose.class);
        Bundle args = new Bundle();
        intent.putExtras(args);
        // The base onActivityResult reschedules the job when this activity returns, whatever its
        // result.
        startActivityForResult(intent, REQUEST_AUTOBACKUP_CHOOSE);
    }

}
