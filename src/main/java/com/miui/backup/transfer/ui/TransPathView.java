/*
 * Custom view that draws a fixed drawable with a soft band sweeping vertically across it, driven
 * by an endlessly repeating animator. Each frame, the update listener stores progress in mP and
 * invalidates. onDraw then paints the drawable into an offscreen bitmap, erases through it with a
 * vertical gradient placed from mP using DST_OUT, and copies the result to the screen. Visibility
 * changes start or cancel the animator, and detaching also frees the offscreen bitmap, which the
 * next draw recreates. setReverse flips progress so the band travels upward instead of downward.
 */
package com.miui.backup.transfer.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.miui.backup.transfer.R;

public class TransPathView extends View {
    private Drawable mDrawable;
    /**
     * Sweep progress in 0..1, already flipped when reversed; onDraw reads it to place the band.
     */
    private float mP;
    private Paint mPaint;
    private Canvas mCanvas;
    private Bitmap mBitMap;
    private ValueAnimator mAnimator;
    private boolean mIsReverse;

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mP = (Float) animation.getAnimatedValue();
            // Reversing maps 0.25 to 0.75, so the band moves from bottom to top.
            if (mIsReverse) mP = 1.0f - mP;
            invalidate();
        }
    };

    /**
     * Height in pixels of the erasing gradient band.
     */
    private static  final int GRADIENT_DIST = 160;
    /**
     * ARGB values: the ends have zero alpha and the middle has alpha 0xdd, so under DST_OUT the
     * band's centre erases most of the drawable and its edges erase nothing.
     */
    private static final int[] GRADIENT_PATTERN = { 0xffffff, 0xddffffff, 0xffffff };

    public TransPathView(Context context) {
        this(context, null);
    }

    public TransPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawable = getResources().getDrawable(R.drawable.transing_in_progress);
        // Bounds at intrinsic size place the drawable at the bitmap origin, matching the size
        // chosen in onMeasure.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        // Repeats until cancelled, one 2000 ms sweep per cycle.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(2000);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT scales destination pixels by the inverse of the source alpha, so this paint
        // erases rather than colours.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden; the view always takes the drawable's
        // intrinsic size.
        setMeasuredDimension(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        super.onDraw(canvas);
        // The offscreen bitmap is created lazily at the first draw, when width and height are
        // known, and again after each detach.
        if (mBitMap == null) {
            mBitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitMap);
        }
        // Clearing each frame stops earlier erasures from accumulating.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mDrawable.draw(mCanvas);
        // The band top runs from -160, just above the view, at mP 0 to height, just below it, at
        // mP 1. For example, height 100 and mP 0.5 give ty = 260*0.5-160 = -30, so the band spans
        // -30 to 130.
        int ty = (int) ((height + GRADIENT_DIST) * mP - GRADIENT_DIST);
        mPaint.setShader(new LinearGradient(0, ty, 0,
                ty + GRADIENT_DIST, GRADIENT_PATTERN, null, Shader.TileMode.CLAMP));
        mCanvas.drawRect(0, 0, width, height, mPaint);
        // Compositing offscreen limits DST_OUT to the drawable's pixels, not whatever is already
        // on the window canvas.
        canvas.drawBitmap(mBitMap, 0, 0, null);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startAnimation(visibility == View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        startAnimation(false);
        if (mBitMap != null) {
            mBitMap.recycle();
            mBitMap = null;
            mCanvas = null;
        }
    }

    public void setReverse(boolean isReverse) {
        mIsReverse = isReverse;
    }

    private void startAnimation(boolean start) {
        if (mAnimator != null) {
            if (start) {
                // The isStarted check keeps a running sweep from restarting at zero on repeated
                // visible notifications.
                if (!mAnimator.isStarted()) {
                    mAnimator.start();
                }
            } else {
                mAnimator.cancel();
            }
        }
    }
}
