/*
 * Quintic ease-out (t-1)^5+1, so 0.5 maps to 1-0.03125 = 0.96875.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuinticEaseOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t -= 1;
        return t * t * t * t * t + 1;
    }
}
