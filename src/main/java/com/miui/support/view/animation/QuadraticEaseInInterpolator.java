/*
 * Quadratic ease-in that returns t squared, so 0.5 maps to 0.25.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class QuadraticEaseInInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return t * t;
    }
}
