/*
 * Draws a progress drawable with a soft band erased from it, and the band sweeps down its height
 * while the view is attached and visible. A repeating two-second animator writes its progress into
 * mP and invalidates the view. onDraw renders the drawable into an offscreen bitmap, erases a
 * moving gradient band from it, and copies the bitmap to the screen. The view always measures to
 * the drawable's intrinsic size.
 */
package com.miui.backup.ui;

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

import com.miui.backup.R;

public class TransPathView
        extends View {

    /**
     * Three color stops for the erased band; the first and last are equal, so the band fades in
     * and out symmetrically.
     */
    private static final int[] GRADIENT_PATTERN = new int[]{16777215, -570425345, 16777215};
    private static final int GRADIENT_DIST = 160;

    private Bitmap mBitMap;
    private Canvas mCanvas;
    private ValueAnimator mAnimator;
    /**
     * Animation progress from 0 to 1, already flipped when mIsReverse is set.
     */
    private float mP;
    private boolean mIsReverse;
    private Drawable mDrawable = this.getResources().getDrawable(R.drawable.transing_in_progress);
    private Paint mPaint;


    public TransPathView(Context context) {
        this(context, null);
    }

    public TransPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TransPathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The drawable's bounds are fixed to its intrinsic size, matching what onMeasure reports.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        mAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        // A repeat count of -1 makes the sweep repeat without end.
        mAnimator.setRepeatCount(-1);
        mAnimator.setDuration(2000L);
        // Flag 1 turns on anti-aliasing; DST_OUT makes this paint erase the destination by the
        // source's alpha, which cuts the band out of the drawable.
        mPaint = new Paint(1);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }


    public void setReverse(boolean reverse) {
        mIsReverse = reverse;
    }

    private void startAnimation(boolean toStart) {
        if (mAnimator == null) {
            return;
        }
        if (toStart) {
            // The animator is not restarted when already running, so repeated visibility or attach
            // events do not jump the sweep back to 0.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation(getVisibility() == View.VISIBLE);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        startAnimation(false);
        // Frees the offscreen bitmap; onDraw creates a new one on the next draw.
        if (mBitMap != null) {
            mBitMap.recycle();
            mBitMap = null;
            mCanvas = null;
        }
    }

    @Override
    protected void onDraw(Canvas rawCanvas) {
        int h = getHeight();
        int w = getWidth();
        super.onDraw(rawCanvas);

        // The bitmap is created lazily at the view's current size.
        if (mBitMap == null) {
            this.mBitMap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.mCanvas = new Canvas(this.mBitMap);
        }
        // Clearing first makes each frame start from an empty bitmap, so the previous frame's band
        // does not remain.
        this.mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mDrawable.draw(this.mCanvas);
        // The band top moves from -160 to h: with h = 200 and mP = 0.5, y = -160 + 360 * 0.5 = 20,
        // so the band spans 20 to 180; at 0 and 1 the band lies fully outside the view.
        int y = (int) (-160.0F + (h + 160) * mP);

        mPaint.setShader(new LinearGradient(0.0F,
                y, 0.0F, y + 160, GRADIENT_PATTERN, null, Shader.TileMode.CLAMP));

        this.mCanvas.drawRect(0.0F, 0.0F, w, h, this.mPaint);
        rawCanvas.drawBitmap(this.mBitMap, 0.0F, 0.0F, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored in favour of the drawable's size.
        setMeasuredDimension(this.mDrawable.getIntrinsicWidth(), this.mDrawable.getIntrinsicHeight());
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startAnimation(visibility == View.VISIBLE);
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
            mP = ((Float) animation.getAnimatedValue()).floatValue();
            if (mIsReverse) {
                // Reversal makes the band travel from bottom to top.
                mP = (1.0F - mP);
            }
            TransPathView.this.invalidate();
        }
    };
}
