/*
 * Receives start, update and stop calls for a show or hide animation, with show telling which.
 */
package com.miui.support.view;

public interface ActionModeAnimationListener {
    void onStart(boolean show);

    void onUpdate(boolean show, float percent);

    void onStop(boolean show);
}
