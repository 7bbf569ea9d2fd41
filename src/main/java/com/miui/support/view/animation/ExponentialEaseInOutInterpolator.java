/*
 * Exponential ease-in-out that joins an exponential ease-in first half with an ease-out second
 * half at 0.5.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class ExponentialEaseInOutInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        // The endpoints return exactly, because the formulas give about 0.0005 at 0 and 0.9995 at
        // 1.
        if (t == 0) {
            return 0;
        }
        if (t == 1) {
            return 1;
        }
        t *= 2;
        if (t < 1) {
            return 0.5f * (float) Math.pow(2, 10 * (t - 1));
        } else {
            return 0.5f * (float) (-Math.pow(2, -10 * (t - 1)) + 2);
        }
    }
}
