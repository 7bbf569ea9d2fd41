/*
 * On phone layouts, opens the detail page as a separate DetailActivity.
 */
package com.miui.backup.auto;

import android.content.Intent;
import android.os.Bundle;

import com.miui.backup.ui.DetailActivity;

public class AutoBackupChooseFragmentPhone extends AutoBackupChooseFragmentBase {

    @SuppressWarnings("unused")
    private static final String TAG = "Backup:AutoBackupChooseFragmentPhone";

    @Override
    protected void startDetailPage(Bundle args) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtras(args);
        // Request code 101 routes the selection back to the base class's onActivityResult, which
        // saves it.
        startActivityForResult(intent, 101);
    }
}
