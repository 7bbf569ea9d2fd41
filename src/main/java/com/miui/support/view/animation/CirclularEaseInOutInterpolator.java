/*
 * Circular ease-in-out that joins a circular ease-in at double speed with a circular ease-out,
 * meeting at 0.5.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class CirclularEaseInOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t *= 2;
        if (t < 1) {
            return -0.5f * (float) (Math.sqrt(1 - t * t) - 1);
        }
        // Shifts t into [-1, 0], so sqrt(1-t*t) rises from 0 to 1 and the result runs from 0.5 to
        // 1.
        t -= 2;
        return 0.5f * (float) (Math.sqrt(1 - t * t) + 1);
    }
}
