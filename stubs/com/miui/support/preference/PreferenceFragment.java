/*
 * Stand-in for the vendor SDK's preference fragment (com.miui.support.preference.PreferenceFragment).
 * It extends android.preference.PreferenceFragment: onCreateView hands a LayoutInflater themed with
 * setThemeRes(int) to onInflateView (by default the platform's preference list), and getActionBar()
 * returns the host's bar as the vendor ActionBar.
 */
package com.miui.support.preference;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.support.app.ActionBar;

public class PreferenceFragment extends android.preference.PreferenceFragment {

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
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
