/*
 * Bounce ease-in-out: the first half runs the bounce-in curve at double speed, scaled into [0,
 * 0.5], and the second half runs the bounce-out curve shifted into [0.5, 1].
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class BounceEaseInOutInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return t < 0.5f ? new BounceEaseInInterpolator().getInterpolation(t * 2) * 0.5f :
                new BounceEaseOutInterpolator().getInterpolation((t * 2) - 1f) * 0.5f + 0.5f;
    }
}
