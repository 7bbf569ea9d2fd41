/*
 * Elastic ease-in: a sine oscillation that grows as 2^(10t) and ends at 1; a zero amplitude or
 * period selects the defaults.
 */
package com.miui.support.view.animation;

import android.view.animation.Interpolator;

public class ElasticEaseInInterpolator implements Interpolator {
    private final float mAmplitude;
    private final float mPeriod;

    public ElasticEaseInInterpolator() {
        this(0f, 0f);
    }

    public ElasticEaseInInterpolator(float amplitude, float period) {
        mAmplitude = amplitude;
        mPeriod = period;
    }

    public float getInterpolation(float t) {
        float p = mPeriod;
        float a = mAmplitude;

        // Returns exactly 0 and 1 at the ends without evaluating the formula.
        if (t == 0f) {
            return 0f;
        }
        if (t == 1f) {
            return 1f;
        }
        if (p == 0f) {
            p = 0.3f;
        }

        float s;
        // An amplitude below 1, zero included, is raised to 1 with phase p/4; a larger amplitude
        // takes phase p/(2*PI)*asin(1/a).
        if (a == 0f || a < 1f) {
            a = 1f;
            s = p / 4f;
        } else {
            s = (float) (p / (Math.PI * 2) * Math.asin(1f / a));
        }

        // Shifting t into [-1, 0) makes 2^(10t) grow from about 0.001 toward 1.
        t -= 1f;

        return -(float) (a * Math.pow(2, 10f * t) * Math.sin((t - s) * (Math.PI * 2) / p));
    }
}
