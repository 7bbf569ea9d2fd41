/*
 * Cubic ease-in that returns t cubed, so 0.5 maps to 0.125.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class CubicEaseInInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return t * t * t;
    }
}
