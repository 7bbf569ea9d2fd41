/*
 * Quartic ease-out 1-(t-1)^4, so 0.5 maps to 1-0.0625 = 0.9375.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuarticEaseOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t -= 1;
        return -(t * t * t * t - 1);
    }
}
