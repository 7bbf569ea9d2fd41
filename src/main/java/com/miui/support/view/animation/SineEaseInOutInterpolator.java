/*
 * Sine ease-in-out -0.5*(cos(PI*t)-1), half a cosine wave that passes 0.5 at t=0.5.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class SineEaseInOutInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return  -0.5f * (float) (Math.cos(Math.PI * t) - 1);
    }
}
