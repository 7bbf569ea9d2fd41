/*
 * Sine ease-in 1 - cos(t*PI/2), which starts flat and reaches 1 with slope PI/2.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class SineEaseInInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return (float) -Math.cos(t * (Math.PI / 2)) + 1f;
    }

}
