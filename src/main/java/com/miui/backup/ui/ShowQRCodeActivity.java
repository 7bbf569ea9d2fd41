/*
 * Fills the activity's content area with a new ShowQRCodeFragmentBase each time it is created,
 * replacing whatever fragment held that container.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.os.Bundle;

public class ShowQRCodeActivity extends Activity {

    private ShowQRCodeFragmentBase mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new ShowQRCodeFragmentBase();
        getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
    }
}
