/*
 * Draws CNT_C stroked circles centred in the view that grow from MIN_R to MAX_R one after another,
 * fading in to MAX_ALPHA and out again. One ValueAnimator runs from 0 to 1 over DURATION_ALL and
 * repeats forever; each update stores mProgress, mirrored when mIsReverse is set, and redraws.
 * onDraw maps that shared progress to each circle by shifting it TIME_C_DELAY later per index. The
 * animation runs only while the view is attached and visible.
 */
package com.miui.backup.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.backup.R;

public class WaveView extends View {

    private final int MAX_ALPHA = 153;
    private final int DURATION_TO_MAX_R = 2000;
    private final int TIME_C_DELAY = 300;
    private final int CNT_C = 4;
    /**
     * With 4 circles this is 2000 + 3 × 300 = 2900 ms, long enough for the last circle, which
     * starts 900 ms in, to finish its own 2000 ms growth.
     */
    private final int DURATION_ALL = DURATION_TO_MAX_R + (CNT_C - 1) * TIME_C_DELAY;
    private final int MAX_R;
    private final int MIN_R;
    private final static int CIRCLE_BOLD = 4;

    private Paint mPaint;
    private ValueAnimator mAnimator;
    private float mProgress;

    private boolean mIsReverse;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both radii are half of diameter resources, using integer division on pixel sizes.
        MAX_R = getResources().getDimensionPixelSize(R.dimen.trans_wave_max_d) / 2;
        MIN_R = getResources().getDimensionPixelSize(R.dimen.trans_wave_min_d) / 2;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(CIRCLE_BOLD);

        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(DURATION_ALL);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The listener field is assigned before this line runs, since field initializers run ahead
        // of the constructor body.
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mProgress = (float) animation.getAnimatedValue();
            if (mIsReverse) {
                // With reverse set, the circles shrink from MAX_R towards MIN_R, and the highest
                // index finishes first.
                mProgress = 1 - mProgress;
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cX = getWidth() / 2.0f;
        float cY = getHeight() / 2.0f;
        for (int i = 0; i < CNT_C; i++) {
            drawCircle(canvas, i, cX, cY);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startAnimation(visibility == View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation(getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        startAnimation(false);
        super.onDetachedFromWindow();
    }

    private float getProgressForCircle(int index) {
        // Turns shared progress into elapsed ms, subtracts this circle's delay and scales by its
        // growth time; at mProgress 0.5 circle 2 gets (1450 − 600) / 2000 = 0.425.
        float progress = (mProgress * DURATION_ALL - TIME_C_DELAY * index) / DURATION_TO_MAX_R;
        // Values outside 0 to 1 give 0, which draws at MIN_R with zero alpha, so a circle is
        // invisible before its start and after its end.
        return (progress < 0 || index >= CNT_C) ? 0 : (progress > 1 ? 0 : progress);
    }

    private void drawCircle(Canvas canvas, int index, float cX, float cY) {
        float progress = getProgressForCircle(index);
        float rC = getCircleRadiusByProgress(progress);
        // The alpha is set on every draw, replacing whatever alpha the colour from setWaveColor
        // carried.
        mPaint.setAlpha(getColorByProgress(progress));
        canvas.drawCircle(cX, cY, rC, mPaint);
    }

    private float getCircleRadiusByProgress(float progress) {
        return MIN_R + progress * (MAX_R - MIN_R);
    }

    private int getColorByProgress(float progress) {
        // Alpha rises linearly to MAX_ALPHA at progress 0.5 and falls back to 0 at 1; progress
        // 0.25 gives (int) (153 × 0.5) = 76.
        return (int) (MAX_ALPHA * (progress <= 0.5 ? progress * 2 : (1 - progress) * 2));
    }

    private void startAnimation(boolean isStart) {
        // Guards calls that arrive before the constructor has assigned mAnimator.
        if (mAnimator == null) {
            return;
        }
        if (isStart) {
            // Starting only when not already running avoids restarting the wave on repeated
            // visible events.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
    }

    public void setReverse(boolean reverse) {
        mIsReverse = reverse;
    }
}
