/*
 * Cubic ease-out that returns (t-1) cubed plus 1, so 0.5 maps to 0.875.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class CubicEaseOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t -= 1;
        return t * t * t + 1;
    }
}
