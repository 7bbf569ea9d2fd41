/*
 * Elastic ease-out: a sine oscillation around 1 that decays as 2^(-10t), overshooting and then
 * settling; a zero amplitude or period picks the defaults.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class ElasticEaseOutInterpolator implements Interpolator {
    private final float mAmplitude;
    private final float mPeriod;

    public ElasticEaseOutInterpolator() {
        this(0f, 0f);
    }

    public ElasticEaseOutInterpolator(float amplitude, float period) {
        mAmplitude = amplitude;
        mPeriod = period;
    }

    public float getInterpolation(float t) {
        float p = mPeriod;
        float a = mAmplitude;

        // The exact endpoints return 0 and 1 directly.
        if (t == 0f) {
            return 0;
        }
        if (t == 1) {
            return 1f;
        }
        if (p == 0f) {
            p = 0.3f;
        }

        float s;
        // An amplitude under 1 becomes 1 with phase p/4, so at t=0 the sine term is -1 and the
        // formula gives 0.
        if (a == 0f || a < 1f) {
            a = 1f;
            s = p / 4f;
        } else {
            s = (float) (p / (Math.PI * 2) * Math.asin(1f / a));
        }

        // With the default period of 0.3, one oscillation spans 0.3 of t.
        return (float) (a * Math.pow(2, -10f * t) * Math.sin((t - s) * (Math.PI * 2) / p) + 1f);
    }
}
