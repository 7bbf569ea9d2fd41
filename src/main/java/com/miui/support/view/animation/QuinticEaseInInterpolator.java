/*
 * Quintic ease-in that returns t to the fifth power, so 0.5 maps to 0.03125.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuinticEaseInInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return t * t * t * t * t;
    }
}
