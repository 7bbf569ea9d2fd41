/*
 * Back ease-in curve that dips below 0 before speeding up to reach 1 at t=1.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class BackEaseInInterpolator implements Interpolator {
    private final float mOvershot;

    public BackEaseInInterpolator() {
        this(0f);
    }

    public BackEaseInInterpolator(float overshot) {
        mOvershot = overshot;
    }

    public float getInterpolation(float t) {
        // A zero field means the default overshoot 1.70158, so t=0.5 gives
        // 0.25*(2.70158*0.5-1.70158) = -0.0877.
        float overshot = mOvershot == 0f ? 1.70158f : mOvershot;

        return t * t * ((overshot + 1f) * t - overshot);
    }
}
