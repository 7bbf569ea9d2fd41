package com.miui.backup.ui;

import android.os.Bundle;

/**
 * Hosts DetailFragmentPhone, which returns the chosen indexes as this activity's result.
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFragmentManager().findFragmentById(android.R.id.content) == null) {
            DetailFragmentPhone fragment = new DetailFragmentPhone();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
