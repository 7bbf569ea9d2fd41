/*
 * Elastic ease-in-out on doubled time: the first half is a growing oscillation scaled by -0.5, and
 * the second half is a decaying oscillation added to 1.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class ElasticEaseInOutInterpolator implements Interpolator {
    private final float mAmplitude;
    private final float mPeriod;

    public ElasticEaseInOutInterpolator() {
        this(0f, 0f);
    }

    public ElasticEaseInOutInterpolator(float amplitude, float period) {
        mAmplitude = amplitude;
        mPeriod = period;
    }

    public float getInterpolation(float t) {
        float p = mPeriod;
        float a = mAmplitude;

        if (t == 0f) {
            return 0f;
        }
        // t now runs from 0 to 2, and the default period becomes 0.3*1.5 = 0.45.
        t /= 0.5f;
        if (t == 2f) {
            return 1f;
        }
        if (p == 0f) {
            p = 0.3f * 1.5f;
        }

        float s;
        // An amplitude below 1 is raised to 1 with phase p/4; otherwise the phase comes from
        // asin(1/a).
        if (a == 0f || a < 1f) {
            a = 1f;
            s = p / 4f;
        } else {
            s = (float) (p / (Math.PI * 2) * Math.asin(1f / a));
        }
        // Both halves shift t by 1 so the exponent is 0 at the midpoint: the first half uses
        // 2^(10t) for t<0 and the second uses 2^(-10t) for t>=0.
        if (t < 1f) {
            t -= 1f;
            return -0.5f * (float) (a * Math.pow(2, 10f * t) * Math.sin((t - s) * (Math.PI * 2) / p));
        } else {
            t -= 1f;
            return (float) (1 + 0.5 * a * Math.pow(2, -10f * t) * Math.sin((t - s) * (Math.PI * 2) / p));
        }
    }
}
