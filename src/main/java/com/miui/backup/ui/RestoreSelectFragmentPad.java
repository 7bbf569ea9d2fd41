/*
 * Pad restore selection page that opens the detail and progress pages as PreferenceActivity panels
 * and closes itself once the progress panel returns.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRItem;

import java.util.ArrayList;

public class RestoreSelectFragmentPad extends RestoreSelectFragmentBase {
     @Override
     protected void startDetailPage(Bundle bundle) {
         Activity activity = getActivity();
         if (activity instanceof PreferenceActivity) {
             ((PreferenceActivity)activity).startPreferencePanel(DetailFragmentPad.class.getName(),
                     bundle, 0, null, this, 101);
         }
     }

     @Override
     protected void switchToProgressPage(ArrayList<BRItem> selectedBRItems,
             BackupDescriptor descriptor, int type) {
         Activity activity = getActivity();
         if (activity instanceof PreferenceActivity) {
             Bundle extras = new Bundle();
             extras.putBoolean("extra_from_select_page",
                     true);
             // The BRItem class loader lets the items and descriptor be read back from the bundle.
             extras.setClassLoader(BRItem.class.getClassLoader());
             extras.putParcelableArrayList("extra_items", selectedBRItems);
             extras.putParcelable("extra_descriptor", descriptor);
             extras.putInt("extra_type", type);
             extras.putBoolean("extra_is_backup", false);
             ((PreferenceActivity)activity).startPreferencePanel(ProgressPageFragmentPad.class.getName(),
                     extras, 0, null, this, 102);
         }
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Any result from the progress panel, whatever its code, closes this selection panel with
         // RESULT_OK before the call reaches the base class.
         if (requestCode == 102) {
             Activity activity = getActivity();
             if (activity instanceof PreferenceActivity) {
                 ((PreferenceActivity) activity).finishPreferencePanel(this, Activity.RESULT_OK,
                         null);
             }
         }
         super.onActivityResult(requestCode, resultCode, data);
     }
}
