/*
 * Exponential ease-in 2^(10(t-1)); t=0 returns 0 directly, because the formula gives about 0.001
 * there.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class ExponentialEaseInInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return (t != 0) ? (float) Math.pow(2, 10 * (t - 1)) : 0;
    }

}
