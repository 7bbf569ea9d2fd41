/*
 * Back ease-out curve that rises past 1 and settles back to exactly 1 at t=1.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class BackEaseOutInterpolator implements Interpolator {
    private final float mOvershot;

    public BackEaseOutInterpolator() {
        this(0f);
    }

    public BackEaseOutInterpolator(float overshot) {
        mOvershot = overshot;
    }

    public float getInterpolation(float t) {
        float overshot = mOvershot == 0f ? 1.70158f : mOvershot;
        // Shifts t into [-1, 0]; with the default 1.70158, t=0.5 gives
        // 0.25*(2.70158*-0.5+1.70158)+1, about 1.0877.
        float position = t - 1f;
        return position * position * ((overshot + 1f) * position + overshot) + 1f;
    }
}
