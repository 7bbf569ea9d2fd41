/*
 * Quadratic ease-out -t(t-2), so 0.5 maps to 0.75.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuadraticEaseOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return -t * (t - 2);
    }
}
