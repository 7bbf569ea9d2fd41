/*
 * Circular ease-out: shifts t to t-1 and returns sqrt(1 - t*t), which rises fast and flattens at
 * 1.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class CirclularEaseOutInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        t -= 1;
        return (float) Math.sqrt(1 - t * t);
    }
}
