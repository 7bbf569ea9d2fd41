/*
 * Bounce curve made of four parabolic segments, split at t = 1/2.75, 2/2.75 and 2.5/2.75, each
 * ending at 1.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class BounceEaseOutInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        if (t < (1 / 2.75)) {
            return 7.5625f * t * t;
        } else if (t < (2 / 2.75)) {
            // Each later segment recentres t on its midpoint and adds a base value, so t=0.5 gives
            // 7.5625*(0.5-0.5455)^2+0.75, about 0.7656.
            return 7.5625f * (float) (t -= (1.5 / 2.75)) * t + .75f;
        } else if (t < 2.5 / 2.75) {
            return 7.5625f * (float) (t -= (2.25 / 2.75)) * t + .9375f;
        } else {
            return 7.5625f * (float) (t -= (2.625 / 2.75)) * t + .984375f;
        }
    }
}
