/*
 * Draws a checkbox as a sliding switch made of a bar, a frame and a slider knob. The constructor
 * renders the on and off bar drawables into bitmaps and clips them with a mask. It tints the on
 * bar with the accent color and stores both in a state list keyed on the checked state. onDraw
 * paints the bar, the frame, then the knob at mSliderOffset, mirrored in RTL. A touch marks the
 * next setChecked to animate through an ObjectAnimator on the "SliderOffset" property, and other
 * changes jump at once. Listener notifications are posted from performClick and from the end of an
 * animation.
 */
package com.miui.support.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.miui.support.internal.R;
import com.miui.support.internal.util.DeviceHelper;
import com.miui.support.util.AttributeResolver;
import com.miui.support.util.ViewUtils;
import com.miui.support.view.animation.QuarticEaseInOutInterpolator;

public class SlidingButton extends CheckBox {

    /**
     * Key for the on bar in the state list; any state not matching it falls through to the off
     * bar.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    private static final int FULL_ALPHA = 255;
    /**
     * Milliseconds; it becomes zero when DeviceHelper.FEATURE_WHOLE_ANIM is false, so the slide
     * completes immediately.
     */
    private static final int ANIMATION_DURATION = 260;

    private Drawable mFrame;
    private Drawable mSliderOn;
    private Drawable mSliderOff;
    private StateListDrawable mSlideBar;

    /**
     * Taken from the frame's intrinsic size; onMeasure reports exactly this size.
     */
    private int mWidth;
    private int mHeight;
    /**
     * The knob size is clamped so the knob never exceeds the frame.
     */
    private int mSliderWidth;
    private int mSliderHeight;

    /**
     * The knob travels from 0 to mWidth - mSliderWidth; for example, a frame 100 wide with a knob
     * 40 wide gives an end of 60.
     */
    private int mSliderPositionStart;
    private int mSliderPositionEnd;
    /**
     * Distance of the knob from the leading edge; onDraw mirrors it for RTL layouts.
     */
    private int mSliderOffset;
    private int mSliderOnAlpha;

    private boolean mIsAnimating = false;
    /**
     * Set by an enabled touch so that only the next setChecked animates; setChecked clears it.
     */
    private boolean mDirtyAnimation = false;
    private Animator mAnimator;

    /**
     * Told only of user-driven changes (a click or a finished slide), always through post().
     */
    private CompoundButton.OnCheckedChangeListener mOnPerformCheckedChangeListener;

    public SlidingButton(Context context) {
        this(context, null);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.slidingButtonStyle);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingButton, defStyleAttr, R.style.Widget_SlidingButton);

        setDrawingCacheEnabled(false);

        mFrame = a.getDrawable(R.styleable.SlidingButton_frame);
        mSliderOn = a.getDrawable(R.styleable.SlidingButton_sliderOn);
        mSliderOff = a.getDrawable(R.styleable.SlidingButton_sliderOff);
        setBackground(a.getDrawable(R.styleable.SlidingButton_android_background));

        // The frame and sliderOn drawables are dereferenced here, so the style must supply both.
        mWidth = mFrame.getIntrinsicWidth();
        mHeight = mFrame.getIntrinsicHeight();
        mSliderWidth = Math.min(mWidth, mSliderOn.getIntrinsicWidth());
        mSliderHeight = Math.min(mHeight, mSliderOn.getIntrinsicHeight());
        mSliderPositionStart = 0;
        mSliderPositionEnd = mWidth - mSliderWidth;
        mSliderOffset = mSliderPositionStart;

        // The raw TypedValues are compared below to detect that barOff and barOn name the same
        // resource.
        TypedValue barOffValue = new TypedValue();
        a.getValue(R.styleable.SlidingButton_barOff, barOffValue);
        TypedValue barOnValue = new TypedValue();
        a.getValue(R.styleable.SlidingButton_barOn, barOnValue);

        Drawable barOffDrawable = a.getDrawable(R.styleable.SlidingButton_barOff);
        Drawable barOnDrawable = a.getDrawable(R.styleable.SlidingButton_barOn);

        Bitmap barOffBitmap = createSlideBarBitmap(barOffDrawable);
        Bitmap barOnBitmap;
        // Reuse the same bitmap when both bars refer to the same resource
        if (barOffValue.type == barOnValue.type && barOffValue.data == barOnValue.data
                && barOffValue.resourceId == barOnValue.resourceId) {
            barOnBitmap = barOffBitmap;
        } else {
            barOnBitmap = createSlideBarBitmap(barOnDrawable);
        }

        mFrame.setBounds(0, 0, mWidth, mHeight);
        // The mask's bounds must be set before convertToAlphaMask, which sizes its bitmap from
        // those bounds.
        if (barOnBitmap != null && barOffBitmap != null) {
            Drawable mask = a.getDrawable(R.styleable.SlidingButton_mask);
            mask.setBounds(0, 0, mWidth, mHeight);
            Bitmap maskBitmap = convertToAlphaMask(mask);
            mSlideBar = createMaskedSlideBar(context, maskBitmap, barOnBitmap, barOffBitmap);
            // The mask has been copied into the two bar bitmaps, so it can be freed now.
            maskBitmap.recycle();
        }

        // When both bars share one bitmap, the isRecycled checks stop it from being recycled
        // twice.
        if (barOnBitmap != null && !barOnBitmap.isRecycled()) {
            barOnBitmap.recycle();
        }
        if (barOffBitmap != null && !barOffBitmap.isRecycled()) {
            barOffBitmap.recycle();
        }

        // Syncs the drawables with the initial state; a button that starts checked places its knob
        // at the end without animating.
        setSliderDrawState();
        if (isChecked()) {
            setSliderOffset(mSliderPositionEnd);
        }

        a.recycle();
    }

    private void animateToState(boolean checked) {
        // Cancelling triggers onAnimationCancel, so the old animation's end callback returns early
        // and cannot change the checked state.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Animates the "SliderOffset" property through setSliderOffset()
        Animator slideAnimator = ObjectAnimator.ofInt(this, "SliderOffset", (checked ? mSliderPositionEnd : mSliderPositionStart));
        slideAnimator.setInterpolator(new QuarticEaseInOutInterpolator());
        slideAnimator.setDuration(DeviceHelper.FEATURE_WHOLE_ANIM ? ANIMATION_DURATION : 0L);
        mAnimator = slideAnimator;
        mAnimator.addListener(mAnimatorListener);
        mAnimator.start();
    }

    private Bitmap convertToAlphaMask(Drawable dr) {
        Rect r = dr.getBounds();
        // ALPHA_8 keeps only coverage, which is what the SRC_IN compositing in createMaskDrawable
        // reads.
        Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(bitmap);
        dr.draw(c);
        c.setBitmap(null);
        return bitmap;
    }

    private Drawable createMaskDrawable(Bitmap mask, Bitmap content, Paint paint) {
        Bitmap curBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(curBitmap);
        // The mask is drawn first so that the content, drawn with SRC_IN, survives only where the
        // mask has alpha.
        c.drawBitmap(mask, 0, 0, null);
        c.drawBitmap(content, 0, 0, paint);
        c.setBitmap(null);
        Drawable drawable = new BitmapDrawable(getContext().getResources(), curBitmap);
        drawable.setBounds(0, 0, mWidth, mHeight);

        return drawable;
    }

    private StateListDrawable createMaskedSlideBar(Context context, Bitmap mask, Bitmap barOn, Bitmap barOff) {
        Paint paintOnAccent = new Paint();
        // Both paints clip to the mask; the on paint also recolors every visible pixel to the
        // accent color while keeping its alpha, and the off bar keeps its own colors.
        paintOnAccent.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paintOnAccent.setColorFilter(new PorterDuffColorFilter(AttributeResolver.resolveColor(context, com.miui.support.R.attr.colorAccent), PorterDuff.Mode.SRC_IN));
        Paint paintOff = new Paint();
        paintOff.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Drawable drawableOn = createMaskDrawable(mask, barOn, paintOnAccent);
        Drawable drawableOff = createMaskDrawable(mask, barOff, paintOff);

        StateListDrawable sld = new StateListDrawable();
        // Order matters: StateListDrawable picks the first match, and EMPTY_STATE_SET matches any
        // state, so it must come last.
        sld.addState(CHECKED_STATE_SET, drawableOn);
        sld.addState(EMPTY_STATE_SET, drawableOff);
        sld.setExitFadeDuration(context.getResources().getInteger(R.integer.button_exit_fade_duration));
        sld.setBounds(0, 0, mWidth, mHeight);
        // The callback, together with verifyDrawable, lets the exit fade invalidate this view.
        sld.setCallback(this);

        return sld;
    }

    private Bitmap createSlideBarBitmap(Drawable bar) {
        // Renders the bar at full view size so it lines up pixel for pixel with the mask.
        bar.setBounds(0, 0, mWidth, mHeight);
        Bitmap barBitmap;
        barBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(barBitmap);
        bar.draw(c);
        c.setBitmap(null);

        return barBitmap;
    }

    private void notifyCheckedChangeListener() {
        if (mOnPerformCheckedChangeListener != null) {
            // The checked value is captured now, so the listener sees the state at notification
            // time even if it changes before the post runs.
            final boolean checked = isChecked();
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener may be cleared between posting and
                    // running.
                    if (mOnPerformCheckedChangeListener != null) {
                        mOnPerformCheckedChangeListener.onCheckedChanged(SlidingButton.this, checked);
                    }
                }
            });
        }
    }

    private void setSliderDrawState() {
        if (mSliderOn != null) {
            // mSlideBar receives the same state, so the bar swaps between its on and off images,
            // fading out over the exit duration.
            mSliderOn.setState(getDrawableState());
            mSlideBar.setState(getDrawableState());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setSliderDrawState();
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getSliderOffset() {
        return mSliderOffset;
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getSliderOnAlpha() {
        return mSliderOnAlpha;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets setAlpha apply directly, without an offscreen layer.
        return false;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (mSlideBar != null) {
            // Skips the state-list fade, for example when a list rebinds this view.
            mSlideBar.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final boolean enabled = isEnabled();
        final int alpha = enabled ? FULL_ALPHA : FULL_ALPHA / 2;
        if (mSlideBar != null) {
            mSlideBar.draw(canvas);
        }

        mFrame.draw(canvas);

        final boolean isLayoutRtl = ViewUtils.isLayoutRtl(this);
        // For example, with a width of 100, a knob of 40 and an offset of 60, LTR draws the knob
        // at 60..100 and RTL draws it at 0..40.
        final int nSliderLeft = isLayoutRtl ? (mWidth - mSliderOffset - mSliderWidth) : mSliderOffset;
        final int nSrcRight = isLayoutRtl ? (mWidth - mSliderOffset) : (mSliderWidth + mSliderOffset);
        // Centres the knob vertically when it is shorter than the frame.
        final int nSrcTop = (mHeight - mSliderHeight) / 2;
        final int nSrcBottom = nSrcTop + mSliderHeight;

        // The knob image follows the checked state, which changes at the start of a slide, not
        // when it ends.
        if (isChecked()) {
            mSliderOn.setBounds(nSliderLeft, nSrcTop, nSrcRight, nSrcBottom);
            mSliderOn.draw(canvas);
        } else {
            mSliderOff.setBounds(nSliderLeft, nSrcTop, nSrcRight, nSrcBottom);
            mSliderOff.draw(canvas);
        }
        // Alpha becomes 1.0 when enabled and 127/255 (integer division) when disabled, and it
        // applies to the whole view.
        setAlpha(alpha / 255.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view always takes the frame's intrinsic size.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            mDirtyAnimation = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The superclass toggles the state through setChecked, which animates if a touch set
        // mDirtyAnimation; the click is always reported as handled.
        super.performClick();

        notifyCheckedChangeListener();

        return true;
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // The slider is drawn in onDraw, so no button drawable is used
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so no animation or jump happens.
        if (isChecked() != checked) {
            super.setChecked(checked);
            if (mDirtyAnimation) {
                animateToState(checked);
                mDirtyAnimation = false;
            } else {
                // A programmatic change stops any slide in progress and snaps the knob to the
                // matching end.
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                mSliderOffset = checked ? mSliderPositionEnd : mSliderPositionStart;
                mSliderOnAlpha = checked ? FULL_ALPHA : 0;
                invalidate();
            }
        }
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnPerformCheckedChangeListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Forces a redraw so drawables that depend on the pressed state refresh.
        super.setPressed(pressed);
        invalidate();
    }

    private Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {

        // Reset on each start, so a cancel affects only the animation it belongs to.
        private boolean mCanceled;

        @Override
        public void onAnimationCancel(Animator animation) {
            mCanceled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsAnimating = false;
            if (mCanceled) {
                return;
            }

            mAnimator = null;
            // Reaching the end position means checked; if the offset disagrees with the state,
            // setChecked snaps to it and listeners are told.
            boolean nextState = mSliderOffset >= mSliderPositionEnd;
            if (nextState != isChecked()) {
                setChecked(nextState);
                notifyCheckedChangeListener();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mCanceled = false;
            mIsAnimating = true;
        }
    };

    @SuppressWarnings("UnusedDeclaration")
    public void setSliderOffset(int sliderOffset) {
        mSliderOffset = sliderOffset;
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSliderOnAlpha(int sliderOnAlpha) {
        mSliderOnAlpha = sliderOnAlpha;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without the mSlideBar check, invalidations from the bar's fade would be ignored.
        return super.verifyDrawable(who) || who == mSlideBar;
    }
}
