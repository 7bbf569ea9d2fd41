/*
 * Phone variant: opens the detail page as DetailActivity for result with code 101, and starts
 * ProgressPageActivity with the same extra keys as the pad variant, then finishes the host so back
 * does not return to the selection page.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.os.Bundle;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRItem;

import java.util.ArrayList;

public class BackupSelectFragmentPhone extends BackupSelectFragmentBase {

    @Override
    protected void startDetailPage(Bundle detailExtra) {
        Intent in = new Intent(getActivity(), DetailActivity.class);
        in.putExtras(detailExtra);
        startActivityForResult(in, 101);
    }

    @Override
    protected void switchToProgressPage(ArrayList<BRItem> items, BackupDescriptor bd, int bakType) {
        Intent intent = new Intent(getActivity(), ProgressPageActivity.class);
        intent.putExtra("extra_from_select_page", true);
        intent.setExtrasClassLoader(BRItem.class.getClassLoader());
        intent.putExtra("extra_items", items);
        intent.putExtra("extra_type", bakType);
        intent.putExtra("extra_is_backup", true);
        startActivity(intent);
        getActivity().finish();
    }

}
