/*
 * Draws three concentric stroked rings that keep growing from the minimum to the maximum radius
 * while fading in and out, all driven by one repeating 0-to-1 animator. Each animator tick stores
 * the fraction in mP, reversed if requested, and invalidates the view. onDraw then derives each
 * ring's radius and alpha from mP with a per-ring delay. The animator runs only while the view is
 * attached and visible.
 */
package com.miui.backup.transfer.ui;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.backup.transfer.R;

public class WaveView extends View {

    private static final int CIRCLE_BOLD = 4;
    /**
     * Peak ring alpha, reached halfway through a ring's growth.
     */
    private final int MAX_ALPHA = 153;
    private final int MAX_R;
    private final int MIN_R;

    /**
     * Timing in milliseconds: a ring grows for 1000 ms, each later ring starts 300 ms after the
     * one before, and a full cycle lasts 1600 ms, so the last ring finishes at 600 + 1000 = 1600.
     */
    private final int DURATION_TO_MAX_R = 1000;
    private final int TIME_C_DELAY = 300;
    private final int CNT_C = 3;
    private final int DURATION_ALL = 1600;

    private Paint mPaint;
    private float mP;
    private boolean mIsReverse;
    private ValueAnimator mAnimator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = getResources();
        // Radii are half of the configured diameters.
        MAX_R = resources.getDimensionPixelSize(R.dimen.trans_wave_max_d) / 2;
        MIN_R = resources.getDimensionPixelSize(R.dimen.trans_wave_min_d) / 2;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(CIRCLE_BOLD);

        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(DURATION_ALL);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        for (int i = 0; i < CNT_C; i++) {
            drawCircle(canvas, i, centerX, centerY);
        }
    }

    private void drawCircle(Canvas canvas, int index, float centerX, float centerY) {

        float p = getProgressForCircle(index);
        float r = getCircleRadiusByProgress(p);
        int alpha = getColorByProgress(p);

        mPaint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, r, mPaint);
    }

    /**
     * Converts the cycle fraction into this ring's growth fraction. At mP 0.5 the cycle is 800 ms
     * in, which gives ring 0 a progress of 0.8, ring 1 0.5 and ring 2 0.2. Before its delay, or
     * once past 1, a ring's progress is 0, which draws it at MIN_R with alpha 0.
     */
    private float getProgressForCircle(int circleIndex) {
        if (circleIndex >= CNT_C) {
            return 0;
        }
        float p = mP * DURATION_ALL - circleIndex * TIME_C_DELAY;
        if (p < 0) {
            p = 0;
        } else {
            p = p / DURATION_TO_MAX_R;
        }
        return p > 1 ? 0f : p;
    }

    /**
     * Alpha rises linearly from 0 at progress 0 to MAX_ALPHA at 0.5 and falls back to 0 at 1; for
     * example, 0.25 gives 76.
     */
    private int getColorByProgress(float progress) {
        float diff = progress <= 0.5f ? progress : (1f - progress);
        diff *= 2f;
        return (int) (diff * MAX_ALPHA);
    }

    private float getCircleRadiusByProgress(float progress) {
        return (MAX_R - MIN_R) * progress + MIN_R;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs only while visible; hiding the view cancels the animator, so the next start begins
        // the cycle again.
        startAnimation(VISIBLE == visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation(VISIBLE == getVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching so the animator stops invalidating a view that is no longer
        // attached.
        startAnimation(false);
        super.onDetachedFromWindow();
    }

    public void setReverse(boolean reverse) {
        mIsReverse = reverse;
    }

    private AnimatorUpdateListener mAnimatorUpdateListener = new AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reversing flips the fraction, so the rings shrink from MAX_R toward MIN_R instead of
            // growing.
            mP = (Float)animation.getAnimatedValue();
            if (mIsReverse) {
                mP = 1 - mP;
            }
            invalidate();
        }
    };

    private void startAnimation(boolean start) {
        if (mAnimator != null) {
            if (start) {
                // The isStarted check keeps repeated visibility or attach calls from restarting a
                // running cycle.
                if (!mAnimator.isStarted()) {
                    mAnimator.start();
                }
            } else {
                mAnimator.cancel();
            }
        }
    }
}
