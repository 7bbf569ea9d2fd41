/*
 * Phone restore selection page that opens the detail and progress pages as separate activities.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.os.Bundle;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRItem;

import java.util.ArrayList;

public class RestoreSelectFragmentPhone extends RestoreSelectFragmentBase {

    @Override
    protected void startDetailPage(Bundle bundle) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtras(bundle);
        // Request code 101 matches the detail request used by the pad variant.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void switchToProgressPage(ArrayList<BRItem> selectedBRItems,
            BackupDescriptor descriptor, int type) {
        Intent intent = new Intent(getActivity(), ProgressPageActivity.class);
        intent.setExtrasClassLoader(BRItem.class.getClassLoader());
        // ProgressPageActivity hands all of these extras to its fragment as arguments.
        intent.putExtra("extra_from_select_page", true);
        intent.putExtra("extra_items", selectedBRItems);
        intent.putExtra("extra_descriptor", descriptor);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_is_backup", false);
        startActivity(intent);
        // Finishing here removes the selection page, so leaving the progress page does not return
        // to it.
        getActivity().finish();
    }
}
