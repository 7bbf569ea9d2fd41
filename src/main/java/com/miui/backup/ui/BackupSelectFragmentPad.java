/*
 * Pad variant that opens the detail and progress pages as panels in the hosting PreferenceActivity
 * instead of new activities, with request codes 101 for detail and 102 for progress. When the
 * progress panel returns with 102, this fragment closes its own panel with RESULT_OK, so the flow
 * leaves the selection page. If the host is not a PreferenceActivity, none of these pages open.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRItem;

import java.util.ArrayList;

public class BackupSelectFragmentPad extends BackupSelectFragmentBase {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            Activity a = getActivity();
            if (a instanceof PreferenceActivity) {
                ((PreferenceActivity) a).finishPreferencePanel(this, Activity.RESULT_OK, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void startDetailPage(Bundle detailExtra) {
        Activity a = getActivity();
        if (a instanceof PreferenceActivity) {
            ((PreferenceActivity) a).startPreferencePanel(DetailFragmentPad.class.getName(),
                    detailExtra, 0, null, this, 101);
        }
    }

    @Override
    protected void switchToProgressPage(ArrayList<BRItem> items, BackupDescriptor bd, int bakType) {
        Activity a = getActivity();
        if (a instanceof PreferenceActivity) {
            Bundle data = new Bundle();
            data.putBoolean("extra_from_select_page", true);
            // Set so the BRItem parcelables in the bundle can be unpacked with their own class
            // loader.
            data.setClassLoader(BRItem.class.getClassLoader());
            data.putParcelableArrayList("extra_items", items);
            data.putInt("extra_type", bakType);
            data.putBoolean("extra_is_backup", true);
            ((PreferenceActivity) a).startPreferencePanel(ProgressPageFragmentPad.class.getName(),
                    data, 0, null, this, 102);
        }
    }
}
