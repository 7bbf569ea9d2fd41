/*
 * Exponential ease-out 1 - 2^(-10t); t=1 is forced to 1, because the formula reaches only about
 * 0.999.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class ExponentialEaseOutInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return (t != 1) ? (float) (-Math.pow(2, -10 * t) + 1) : 1;
    }
}
