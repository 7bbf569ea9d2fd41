/*
 * Cubic ease-in-out on doubled time: t=0.25 becomes 0.5, which gives 0.5*0.125 = 0.0625.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class CubicEaseInOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t *= 2;
        if (t < 1) {
            return 0.5f * t * t * t;
        }
        // Shifts t into [-1, 0] so the second half mirrors the first and ends at 1.
        t -= 2;
        return 0.5f * (t * t * t + 2);
    }
}
