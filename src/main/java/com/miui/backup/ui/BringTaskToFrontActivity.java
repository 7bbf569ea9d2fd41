package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started as the root of its task, it launches TransMainActivity; it finishes itself in every
 * case.
 */
public class BringTaskToFrontActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            startActivity(new Intent(this, TransMainActivity.class));
        }
        finish();
    }
}
