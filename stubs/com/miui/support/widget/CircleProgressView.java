/*
 * Stand-in for the vendor SDK's circular progress view (com.miui.support.widget.CircleProgressView):
 * over its background it draws the progress drawable clipped to a clockwise sector from 12 o'clock
 * that covers progress/100 of the turn.
 */
package com.miui.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final int MAX = 100;

    private final Path mSector = new Path();
    private final RectF mOval = new RectF();
    private Drawable mProgressDrawable;
    private int mProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        progress = Math.max(0, Math.min(MAX, progress));
        if (mProgress != progress) {
            mProgress = progress;
            invalidate();
        }
    }

    public void setProgressResource(int resId) {
        mProgressDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgressDrawable == null || mProgress <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        mProgressDrawable.setBounds(left, top, right, bottom);
        if (mProgress >= MAX) {
            mProgressDrawable.draw(canvas);
            return;
        }
        // The sector's circle encloses the whole drawable, corners included.
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = (float) Math.hypot(right - left, bottom - top) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mSector.reset();
        mSector.moveTo(cx, cy);
        mSector.arcTo(mOval, -90f, 360f * mProgress / MAX);
        mSector.close();
        canvas.save();
        canvas.clipPath(mSector);
        mProgressDrawable.draw(canvas);
        canvas.restore();
    }
}
