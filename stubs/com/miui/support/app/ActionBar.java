/*
 * Stand-in for the vendor SDK's action bar (com.miui.support.app.ActionBar). It wraps the platform
 * action bar of an activity and adds OnScrollListener: a vertical drag on the content of a
 * com.miui.support.app.Activity collapses the bar (transform 1 to 0) or, with the content at its
 * top, expands it again, and an upward fling at the collapsed end goes on to the content.
 */
package com.miui.support.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * Every android.app.ActionBar method shown forwards unchanged to mBar, and only the scroll
 * listener and drag state live here. A drag starts past the touch slop: downward only once
 * onContentScrolled() is false, upward only while the bar is not fully collapsed. mRange, the
 * height of the custom view or else of the bar, is taken once and maps finger offset to transform.
 * With a range of 200, a 50-pixel upward drag from the expanded bar gives 150/200 = 0.75. A
 * 30-pixel downward pull past it gives transform 1 and over-scroll 30.
 */
public class ActionBar extends android.app.ActionBar {

    public interface OnScrollListener {
        boolean onContentScrolled();

        void onScroll(int overScrollDistance, float transform);

        void onFling(float velocity, int time);

        void onStartScroll();

        void onStopScroll();
    }

    private static final int FLING_TIME = 250;

    final android.app.ActionBar mBar;
    private OnScrollListener mScrollListener;
    private VelocityTracker mTracker;
    private float mTransform = 1f;
    private float mRange;
    private float mDownY;
    private float mStartOffset;
    private int mOverScroll;
    private boolean mDragging;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public static ActionBar of(android.app.Activity activity) {
        android.app.ActionBar bar = activity == null ? null : activity.getActionBar();
        return bar == null || bar instanceof ActionBar ? (ActionBar) bar : new ActionBar(bar);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /** Takes the content's touch events; true while a drag moves the bar instead of the content. */
    boolean onContentTouch(MotionEvent ev) {
        if (mScrollListener == null) {
            return false;
        }
        int action = ev.getActionMasked();
        float y = ev.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            mDragging = false;
            mDownY = y;
            if (mTracker != null) {
                mTracker.recycle();
            }
            mTracker = VelocityTracker.obtain();
        }
        if (mTracker != null) {
            mTracker.addMovement(ev);
        }
        if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            float dy = y - mDownY;
            if (Math.abs(dy) < ViewConfiguration.get(getThemedContext()).getScaledTouchSlop()
                    || (dy > 0 ? mScrollListener.onContentScrolled() : mTransform <= 0)) {
                return false;
            }
            if (mRange <= 0) {
                View custom = getCustomView();
                mRange = custom != null && custom.getHeight() > 0 ? custom.getHeight() : getHeight();
                if (mRange <= 0) {
                    return false;
                }
            }
            mDragging = true;
            mDownY = y;
            mStartOffset = mTransform * mRange;
            mScrollListener.onStartScroll();
        }
        if (!mDragging) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float offset = mStartOffset + y - mDownY;
            mTransform = Math.max(0f, Math.min(1f, offset / mRange));
            mOverScroll = (int) Math.max(0f, offset - mRange);
            mScrollListener.onScroll(mOverScroll, mTransform);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (mOverScroll > 0) {
                mOverScroll = 0;
                mScrollListener.onScroll(0, mTransform);
            }
            mScrollListener.onStopScroll();
            mTracker.computeCurrentVelocity(FLING_TIME);
            float velocity = -mTracker.getYVelocity();
            mTracker.recycle();
            mTracker = null;
            if (action == MotionEvent.ACTION_UP && mTransform <= 0 && velocity
                    > ViewConfiguration.get(getThemedContext()).getScaledMinimumFlingVelocity() * FLING_TIME / 1000f) {
                mScrollListener.onFling(velocity, FLING_TIME);
            }
        }
        return true;
    }

    @Override public Context getThemedContext() { return mBar.getThemedContext(); }
    @Override public void setCustomView(View view) { mBar.setCustomView(view); }
    @Override public void setCustomView(View view, LayoutParams layoutParams) { mBar.setCustomView(view, layoutParams); }
    @Override public void setCustomView(int resId) { mBar.setCustomView(resId); }
    @Override public void setIcon(int resId) { mBar.setIcon(resId); }
    @Override public void setIcon(Drawable icon) { mBar.setIcon(icon); }
    @Override public void setLogo(int resId) { mBar.setLogo(resId); }
    @Override public void setLogo(Drawable logo) { mBar.setLogo(logo); }
    @Override public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) { mBar.setListNavigationCallbacks(adapter, callback); }
    @Override public void setSelectedNavigationItem(int position) { mBar.setSelectedNavigationItem(position); }
    @Override public int getSelectedNavigationIndex() { return mBar.getSelectedNavigationIndex(); }
    @Override public int getNavigationItemCount() { return mBar.getNavigationItemCount(); }
    @Override public void setTitle(CharSequence title) { mBar.setTitle(title); }
    @Override public void setTitle(int resId) { mBar.setTitle(resId); }
    @Override public void setSubtitle(CharSequence subtitle) { mBar.setSubtitle(subtitle); }
    @Override public void setSubtitle(int resId) { mBar.setSubtitle(resId); }
    @Override public void setDisplayOptions(int options) { mBar.setDisplayOptions(options); }
    @Override public void setDisplayOptions(int options, int mask) { mBar.setDisplayOptions(options, mask); }
    @Override public void setDisplayUseLogoEnabled(boolean useLogo) { mBar.setDisplayUseLogoEnabled(useLogo); }
    @Override public void setDisplayShowHomeEnabled(boolean showHome) { mBar.setDisplayShowHomeEnabled(showHome); }
    @Override public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) { mBar.setDisplayHomeAsUpEnabled(showHomeAsUp); }
    @Override public void setDisplayShowTitleEnabled(boolean showTitle) { mBar.setDisplayShowTitleEnabled(showTitle); }
    @Override public void setDisplayShowCustomEnabled(boolean showCustom) { mBar.setDisplayShowCustomEnabled(showCustom); }
    @Override public void setBackgroundDrawable(Drawable d) { mBar.setBackgroundDrawable(d); }
    @Override public View getCustomView() { return mBar.getCustomView(); }
    @Override public CharSequence getTitle() { return mBar.getTitle(); }
    @Override public CharSequence getSubtitle() { return mBar.getSubtitle(); }
    @Override public int getNavigationMode() { return mBar.getNavigationMode(); }
    @Override public void setNavigationMode(int mode) { mBar.setNavigationMode(mode); }
    @Override public int getDisplayOptions() { return mBar.getDisplayOptions(); }
    @Override public Tab newTab() { return mBar.newTab(); }
    @Override public void addTab(Tab tab) { mBar.addTab(tab); }
    @Override public void addTab(Tab tab, boolean setSelected) { mBar.addTab(tab, setSelected); }
    @Override public void addTab(Tab tab, int position) { mBar.addTab(tab, position); }
    @Override public void addTab(Tab tab, int position, boolean setSelected) { mBar.addTab(tab, position, setSelected); }
    @Override public void removeTab(Tab tab) { mBar.removeTab(tab); }
    @Override public void removeTabAt(int position) { mBar.removeTabAt(position); }
    @Override public void removeAllTabs() { mBar.removeAllTabs(); }
    @Override public void selectTab(Tab tab) { mBar.selectTab(tab); }
    @Override public Tab getSelectedTab() { return mBar.getSelectedTab(); }
    @Override public Tab getTabAt(int index) { return mBar.getTabAt(index); }
    @Override public int getTabCount() { return mBar.getTabCount(); }
    @Override public int getHeight() { return mBar.getHeight(); }
    @Override public void show() { mBar.show(); }
    @Override public void hide() { mBar.hide(); }
    @Override public boolean isShowing() { return mBar.isShowing(); }
    @Override public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) { mBar.addOnMenuVisibilityListener(listener); }
    @Override public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) { mBar.removeOnMenuVisibilityListener(listener); }
}
