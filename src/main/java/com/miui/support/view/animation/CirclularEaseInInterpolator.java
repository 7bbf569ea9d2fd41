/*
 * Circular ease-in: returns 1 - sqrt(1 - t*t), a quarter-circle arc from 0 to 1.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class CirclularEaseInInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return -(float) (Math.sqrt(1 - t * t) - 1);
    }
}
