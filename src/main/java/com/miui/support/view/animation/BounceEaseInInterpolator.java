/*
 * Bounce ease-in, built by mirroring the bounce ease-out curve in both time and value.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class BounceEaseInInterpolator implements Interpolator {

    public float getInterpolation(float t) {
        return 1 - new BounceEaseOutInterpolator().getInterpolation(1.0f - t);
    }
}
