/*
 * Draws the QR scanning screen: a tinted backdrop that leaves a rectangular window clear, a frame
 * drawable around it, and a laser image sweeping up and down inside it. setFrame places the
 * window, sizes the laser and builds its animation. doLaserScanAnim and clearLaserAndAnim start
 * and stop the sweep, which cannot start before a frame is set.
 */
package com.miui.backup.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.backup.R;

public final class QRCodeScanView
        extends FrameLayout {
    private Drawable mScanFrameDrawable;
    private ImageView mImgLaserScanner;
    private Paint mBgPaint;

    private Rect mFrame;

    private TranslateAnimation mLaserAnim;

    public QRCodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImgLaserScanner = new ImageView(context);
        mImgLaserScanner.setImageResource(R.drawable.laser_scanner);
        mImgLaserScanner.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgLaserScanner.setVisibility(GONE);
        addView(mImgLaserScanner);

        mScanFrameDrawable = getResources().getDrawable(R.drawable.scan_frame);
        int color = getResources().getColor(R.color.scan_qrcode_bg_color);
        mBgPaint = new Paint();
        mBgPaint.setColor(color);

        // A FrameLayout skips onDraw by default; this turns it back on so the backdrop is painted.
        // Left-to-right direction keeps leftMargin on the physical left.
        setWillNotDraw(false);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public void clearLaserAndAnim() {
        mImgLaserScanner.clearAnimation();
        mImgLaserScanner.setVisibility(GONE);
    }

    public void doLaserScanAnim() {
        if (mFrame != null && mLaserAnim != null) {
            // Starts the sweep only when no animation is already attached, so repeated calls do
            // not restart it.
            if (mImgLaserScanner.getAnimation() == null) {
                mImgLaserScanner.setVisibility(VISIBLE);
                mImgLaserScanner.startAnimation(mLaserAnim);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mFrame == null) {
            Rect bounds = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawRect(bounds, mBgPaint);
            return;
        }
        // Four bands around the frame: full width above and below, then left and right strips
        // between frame top and bottom.
        Rect bounds = new Rect(0, 0, getWidth(), mFrame.top);
        canvas.drawRect(bounds, mBgPaint);
        bounds.set(0, mFrame.bottom, getWidth(), getHeight());
        canvas.drawRect(bounds, mBgPaint);
        bounds.set(0, mFrame.top, mFrame.left, mFrame.bottom);
        canvas.drawRect(bounds, mBgPaint);
        bounds.set(mFrame.right, mFrame.top, getWidth(), mFrame.bottom);
        canvas.drawRect(bounds, mBgPaint);

        mScanFrameDrawable.draw(canvas);
    }

    public void setFrame(Rect frame) {
        // Rects with equal coordinates count as unchanged, so passing the same window again keeps
        // the running sweep.
        if (frame == null || frame.equals(mFrame)) {
            return;
        }
        mFrame = frame;
        mScanFrameDrawable.setBounds(frame);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mFrame.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = frame.left;
        mImgLaserScanner.setLayoutParams(lp);

        // The laser moves vertically from frame.top down to frame.bottom less its own height. With
        // top 200, bottom 800 and a 20-pixel image, it sweeps from 200 to 780 and back, three
        // seconds each way, without end.
        mLaserAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, frame.top,
                Animation.ABSOLUTE, frame.bottom - mImgLaserScanner.getDrawable().getIntrinsicHeight());

        mLaserAnim.setDuration(3000L);
        mLaserAnim.setRepeatMode(Animation.REVERSE);
        mLaserAnim.setRepeatCount(Animation.INFINITE);

        // Clearing first detaches any old animation, so the check in doLaserScanAnim lets the new
        // one start.
        clearLaserAndAnim();
        doLaserScanAnim();

        requestLayout();
    }
}
