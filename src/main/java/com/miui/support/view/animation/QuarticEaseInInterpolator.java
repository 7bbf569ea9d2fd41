/*
 * Quartic ease-in that returns t to the fourth power, so 0.5 maps to 0.0625.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuarticEaseInInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return t * t * t * t;
    }
}
