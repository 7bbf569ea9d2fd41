/*
 * Draws and drives a seek bar whose track runs bottom to top. onDraw never calls the superclass
 * and paints only two things: the progress drawable, drawn in a canvas rotated -90 degrees about
 * the view centre, and the thumb, drawn upright at a height taken from the progress. onTouchEvent
 * rewrites each event's X from its vertical position before handing it on, so the superclass's
 * horizontal touch handling follows a vertical drag.
 */
package com.miui.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical SeekBar.
 *
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Scratch rect, reused on every draw, that holds the thumb's own bounds so they can be put
     * back after drawing.
     */
    private final Rect mBounds = new Rect();

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout direction stays fixed at left-to-right because onTouchEvent always places the
        // minimum at the left padding.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void drawProgress(Canvas canvas) {
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable == null) {
            return;
        }

        canvas.save();
        canvas.rotate(-90F, getWidth() / 2, getHeight() / 2);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The track is laid out in the rotated frame, so its length spans the view height minus
        // top and bottom padding, and its thickness spans the width minus left and right padding.
        // For example, W=40 and H=200 give x from -80 to 120 and y from 80 to 120, before padding,
        // both centred on the pivot (20,100).
        int progressWidth = viewHeight - viewWidth;
        int left = -progressWidth / 2 + getPaddingBottom();
        int top = progressWidth / 2 + getPaddingLeft();
        int right = (viewWidth + viewHeight) / 2 - getPaddingTop();
        int bottom = (viewWidth + viewHeight) / 2 - getPaddingRight();
        progressDrawable.setBounds(left, top, right, bottom);
        progressDrawable.draw(canvas);

        canvas.restore();
    }

    private void drawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return;
        }

        thumb.copyBounds(mBounds);
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        final int available = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        final int thumbOffset = getThumbOffset();
        int max = getMax();
        // Progress is inverted so 0 puts the thumb at the bottom and max puts it at the top. For
        // example, max=100 and progress=25 give scale 0.75. If max is 0, scale is 0 and the thumb
        // sits at the top.
        float scale = max > 0 ? (1.0f - getProgress() / (float) max) : 0;
        int thumbPos = (int) (scale * (height + (2 * thumbOffset)));

        int left = getPaddingLeft() + (available - thumbWidth) / 2;
        int top = getPaddingTop() - thumbOffset + thumbPos;
        int right = left + thumbWidth;
        int bottom = top + thumbHeight;
        thumb.setBounds(left, top, right, bottom);
        thumb.draw(canvas);
        // Restoring the saved bounds leaves the thumb's bounds as they were outside this draw
        // pass.
        thumb.setBounds(mBounds);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { // convert the touch event so the rotated layout appears "natural" for the user
        // Maps Y linearly onto the horizontal track. Y = H - paddingBottom gives X = paddingLeft
        // (the minimum), and Y = paddingTop gives X = paddingLeft + available width (the maximum).
        // Y itself is left unchanged.
        event.setLocation(
                getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) *
                        (getHeight() - event.getY() - getPaddingBottom()) / (getHeight() - getPaddingTop() - getPaddingBottom()),
                event.getY());

        return super.onTouchEvent(event);
    }
}
