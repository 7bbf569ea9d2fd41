/*
 * Back ease-in-out curve: the first half dips below 0 and then rises, the second half overshoots
 * above 1 and then settles, and the two halves meet at 0.5.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class BackEaseInOutInterpolator implements Interpolator {
    private final float mOvershot;

    public BackEaseInOutInterpolator() {
        this(0f);
    }

    public BackEaseInOutInterpolator(float overshot) {
        mOvershot = overshot;
    }

    public float getInterpolation(float t) {
        // A zero overshoot falls back to 1.70158, so passing 0 cannot request no overshoot.
        float overshot = mOvershot == 0f ? 1.70158f : mOvershot;
        float position = t * 2;
        if (position < 1) {
            // Each half scales the overshoot by 1.525, so 1.70158 becomes about 2.595.
            overshot *= 1.525;
            return (0.5f * (position * position * ((overshot + 1) * position - overshot)));
        } else {
            // Shifts position into [-1, 0], so t=1 gives 0.5*(0+2) = 1.
            position -= 2;
            overshot *= 1.525;
            return 0.5f * (position * position * ((overshot + 1) * position + overshot) + 2f);
        }
    }
}
