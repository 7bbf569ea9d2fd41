/*
 * Quartic ease-in-out on doubled time: 0.5*t^4 for the first half, then -0.5*(t^4-2) with t
 * shifted into [-1, 0].
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuarticEaseInOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t *= 2;
        if (t < 1) {
            return 0.5f * t * t * t * t;
        }
        t -= 2;
        return -0.5f * (t * t * t * t - 2);
    }
}
