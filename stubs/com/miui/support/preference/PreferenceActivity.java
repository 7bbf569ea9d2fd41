/*
 * Stand-in for the vendor SDK's preference activity (com.miui.support.preference.PreferenceActivity):
 * the platform android.preference.PreferenceActivity.
 */
package com.miui.support.preference;

public class PreferenceActivity extends android.preference.PreferenceActivity {
}
