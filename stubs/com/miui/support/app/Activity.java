/*
 * Stand-in for the vendor SDK's activity base class (com.miui.support.app.Activity). It extends
 * android.app.Activity; getActionBar() returns the vendor ActionBar wrapping the platform one, and
 * the content's touch events pass through that bar first so that its scroll listener can take
 * a drag.
 */
package com.miui.support.app;

import android.view.MotionEvent;

public class Activity extends android.app.Activity {

    private ActionBar mActionBar;
    private boolean mBarDragging;

    @Override
    public ActionBar getActionBar() {
        android.app.ActionBar bar = super.getActionBar();
        if (bar == null) {
            return null;
        }
        if (mActionBar == null || mActionBar.mBar != bar) {
            mActionBar = new ActionBar(bar);
        }
        return mActionBar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean barDragging = mActionBar != null && mActionBar.onContentTouch(ev);
        if (barDragging && !mBarDragging) {
            // The bar takes over a gesture the content has already seen: the content gets a cancel.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        mBarDragging = barDragging;
        return barDragging || super.dispatchTouchEvent(ev);
    }
}
