/*
 * Quadratic ease-in-out on doubled time: 0.5*t^2 first, then -0.5*(t(t-2)-1) after t--, which
 * gives 0.5 at the midpoint.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuadraticEaseInOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t *= 2;
        if (t < 1) {
            return 0.5f * t * t;
        }
        t--;
        return -0.5f * (t * (t - 2) - 1);
    }
}
