/*
 * Fills the introduction screen's seven question views with numbered question strings when the
 * activity is created.
 */
package com.miui.backup.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.miui.backup.R;

public class TransIntroActivity extends BaseActivity {

    private void init() {
        int[] ids = new int[]{R.id.trans_intro_question_1,
                R.id.trans_intro_question_2,
                R.id.trans_intro_question_3,
                R.id.trans_intro_question_4,
                R.id.trans_intro_question_5,
                R.id.trans_intro_question_6,
                R.id.trans_intro_question_7};
        int[] strIds = new int[]{R.string.trans_intro_question_2,
                R.string.trans_intro_question_3,
                R.string.trans_intro_question_4,
                R.string.trans_intro_question_5,
                R.string.trans_intro_question_6,
                R.string.trans_intro_question_7,
                R.string.trans_intro_question_9_market};
        // Pairs view ids[i] with format string strIds[i] and passes i + 1 as its number, so the
        // first view shows trans_intro_question_2 formatted with 1; both arrays must keep the same
        // length.
        for (int i = 0; i < ids.length; i++) {
            String strQ = getString(strIds[i], (i + 1));
            TextView tv = (TextView) findViewById(ids[i]);
            tv.setText(strQ);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_intro_activity);
        init();
    }
}
