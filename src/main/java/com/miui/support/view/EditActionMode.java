/*
 * Contract for an editing action mode: callers register animation listeners and set a button's
 * label, from a string resource or from text, optionally with an icon.
 */
package com.miui.support.view;

public interface EditActionMode {
    /**
     * Values to pass as whichButton; they reuse the platform's button1 and button2 ids.
     */
    int BUTTON1 = android.R.id.button1;
    int BUTTON2 = android.R.id.button2;

    void addAnimationListener(ActionModeAnimationListener listener);

    void removeAnimationListener(ActionModeAnimationListener listener);

    void setButton(int whichButton, int stringId);

    void setButton(int whichButton, CharSequence text);

    void setButton(int whichButton, int stringId, int iconId);

    void setButton(int whichButton, CharSequence text, int iconId);
}
