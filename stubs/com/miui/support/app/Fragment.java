/*
 * Stand-in for the vendor SDK's fragment base class (com.miui.support.app.Fragment). It extends
 * android.app.Fragment: onCreateView hands a LayoutInflater themed with setThemeRes(int) to
 * onInflateView, and getActionBar() returns the host's bar as the vendor ActionBar.
 */
package com.miui.support.app;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    private int mThemeRes;

    public ActionBar getActionBar() {
        return ActionBar.of(getActivity());
    }

    public void setThemeRes(int resId) {
        mThemeRes = resId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mThemeRes != 0) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), mThemeRes));
        }
        return onInflateView(inflater, container, savedInstanceState);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
