/*
 * Identity curve that returns t unchanged, giving constant-speed motion.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class LinearEaseNoneInterpolator implements Interpolator {
    public float getInterpolation(float t) {
        return t;
    }
}
