/*
 * Shows the phone main fragment full-screen under a custom action-bar title. The action bar's
 * scroll transform drives two views: a logo that grows and shrinks, and the fragment's empty view,
 * whose top margin moves. The action bar asks the listener whether the list has left its top,
 * reports a transform value, and hands flings back to the list. The logo's starting width is
 * stored in dp in onCreate and turned back into pixels on each scroll step.
 */
package com.miui.backup;

import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miui.backup.ui.BaseActivity;
import com.miui.backup.ui.MainFragmentBase;
import com.miui.backup.ui.MainFragmentPhone;
import com.miui.backup.ui.TitleBackView;
import com.miui.support.app.ActionBar;
import com.miui.support.util.ActionBarUtils;

public class BackupActivity extends BaseActivity {

    /**
     * Held in dp, that is the dimension in pixels divided by the density: 600 px at density 3 is
     * stored as 200.
     */
    private float mInitScaleViewWidth;

    /**
     * Typed as the base fragment so that the scroll listener can reach its list and its empty
     * view.
     */
    private MainFragmentBase mFragment;

    private View mCustomView;
    private View mScaleView;

    @Override
    protected boolean ableToSwitchSetting() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = new MainFragmentPhone();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(android.R.id.content, mFragment).commit();

        final ActionBar actionbar = getActionBar();
        mCustomView = getLayoutInflater().inflate(R.layout.local_backup_main_title, null);
        android.app.ActionBar.LayoutParams layoutParams = new android.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.app.ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        actionbar.setCustomView(mCustomView, layoutParams);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_page_background, null)));

        // The listener reads mFragment, mScaleView and mInitScaleViewWidth; mScaleView and
        // mInitScaleViewWidth are set further down in this method.
        ActionBarUtils.setOnScrollListener(this, mActionBarScrollListener);

        TitleBackView titleBackView = (TitleBackView) findViewById(R.id.back);
        titleBackView.init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.string.system_backup);

        mScaleView = findViewById(R.id.backup_bg);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mInitScaleViewWidth = getResources().getDimension(R.dimen.scale_logo_init_width) / dm.density;
    }

    private ActionBar.OnScrollListener mActionBarScrollListener = new ActionBar.OnScrollListener() {
        @Override
        public boolean onContentScrolled() {
            ListView listView = mFragment.getListView();
            if (listView.getChildAt(0) != null) {
                // True once the list has moved from the very top, either because a later row is
                // first or because the first row's top is offset; with no rows it returns false.
                return listView.getFirstVisiblePosition() != 0 || listView.getChildAt(0).getTop() != 0;
            }
            return false;
        }

        @Override
        public void onScroll(int overScrollDistance, float transform) {

            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

            // The size runs from half the starting width at transform 0 to the full width at 1. A
            // 200 dp logo at transform 0.5 gets (100 + 50) × density 3 = 450 px, used for both
            // height and width.
            int newWidth = (int) ((mInitScaleViewWidth / 2.0 + mInitScaleViewWidth / 2.0f * transform) * dm.density);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScaleView.getLayoutParams();
            layoutParams.height = newWidth;
            layoutParams.width = newWidth;
            mScaleView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams emptyViewLP = (LinearLayout.LayoutParams) mFragment.getEmptyView().getLayoutParams();
            int initTopMargin = (int) (115 * dm.density);
            // The margin falls from 170 dp at transform 0 to 115 dp at 1, which at density 2 is
            // 340 px down to 230 px.
            int newTopMargin = (int) (initTopMargin + (1f - transform) * 55 * dm.density);
            emptyViewLP.topMargin = newTopMargin;
            mFragment.getEmptyView().setLayoutParams(emptyViewLP);
        }

        @Override
        public void onFling(float velocity, int time) {
            // The velocity value is used as a scroll distance in pixels, spread over time
            // milliseconds.
            mFragment.getListView().smoothScrollBy((int)velocity, time);
        }

        @Override
        public void onStartScroll() {
        }

        @Override
        public void onStopScroll() {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
}
