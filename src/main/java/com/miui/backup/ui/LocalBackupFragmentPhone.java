/*
 * Opens restore selection as a separate RestoreSelectActivity, with the tapped backup's arguments
 * as intent extras.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.os.Bundle;

public class LocalBackupFragmentPhone extends LocalBackupFragmentBase{

    @Override
    protected void switchToRestoreSelectPage(Bundle arguments) {
        Intent intent = new Intent(getActivity(), RestoreSelectActivity.class);
        intent.putExtras(arguments);
        startActivity(intent);
    }

}
