/*
 * Shows a main icon with one of three overlays, a receiving wave, a sending wave or a circular
 * progress, or none of them, plus a description label whose height depends on the mode.
 * setAnimType either switches at once through doSetAnimType or cross-fades: it stores the target
 * in mTendingAnimType, fades the visible overlay out and the new one in over 500 ms, and slides
 * the label. When each fade ends, doSetAnimType applies the pending mode, so mAnimType and the
 * final visibilities settle only after the animation. onLayout re-places the label because its
 * position depends on measured heights.
 */
package com.miui.backup.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.backup.R;
import com.miui.support.widget.CircleProgressView;

public class AnimIconView extends FrameLayout {

    public static final int ANIMTYPE_NONE = 0;

    public static final int ANIMTYPE_RECEIVING = 1;

    public static final int ANIMTYPE_SENDING = 2;

    public static final int ANIMTYPE_PROGRESS = 3;

    private FrameLayout mLytMain;

    private ImageView mImgMainIcon;

    private TextView mTxtDescript;

    private WaveView mWvReceiving;

    private WaveView mWvSending;

    private CircleProgressView mCpvProgress;

    /**
     * Mode whose visibilities are currently applied; doSetAnimType does nothing when asked for
     * this same value.
     */
    private int mAnimType = ANIMTYPE_NONE;

    /**
     * Target of a running cross-fade, applied by doSetAnimType when each fade ends.
     */
    private int mTendingAnimType = ANIMTYPE_NONE;

    public AnimIconView(Context context) {
        this(context, null);
    }

    public AnimIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflate = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        inflate.inflate(R.layout.anim_icon_view, this, true);

        mImgMainIcon = (ImageView) findViewById(R.id.img_main_icon);

        mLytMain = (FrameLayout) findViewById(R.id.lyt_main);
        mTxtDescript = (TextView) findViewById(R.id.txt_tips);
        mCpvProgress = (CircleProgressView) findViewById(R.id.cpv_progress);
        mWvSending = (WaveView) findViewById(R.id.wv_sending);
        mWvReceiving = (WaveView) findViewById(R.id.wv_receiving);

        mCpvProgress.setProgress(0);
        mCpvProgress.setBackgroundResource(R.drawable.transing_progress_bg);
        mCpvProgress.setProgressResource(R.drawable.transing_progress_fg);

        mWvReceiving.setWaveColor(getResources().getColor(R.color.trans_wave_receiving));
        mWvSending.setWaveColor(getResources().getColor(R.color.trans_wave_sending));
        mImgMainIcon.setImageResource(R.drawable.icon_new_device);
        // mAnimType already starts as ANIMTYPE_NONE, so this call returns at once, and the first
        // overlay visibilities are those of the inflated layout.
        doSetAnimType(ANIMTYPE_NONE);
    }

    /**
     * Label top equals view height minus bottom padding minus label height. NONE and PROGRESS use
     * the normal padding and the two wave modes use the searching padding; any other value leaves
     * the padding at 0. Example: height 600, padding 40 and label 30 give 530.
     */
    private float computeDescriptPosY(int animType) {
        int padding = 0;
        switch (animType) {
            case ANIMTYPE_NONE:
            case ANIMTYPE_PROGRESS:
                padding =
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.trans_ami_descript_padding_bottom_normal
                                );
                break;
            case ANIMTYPE_RECEIVING:
                // Fall through
            case ANIMTYPE_SENDING:
                padding =
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.trans_ami_descript_padding_bottom_searching
                                );
                break;
        }

        return getHeight() - padding - mTxtDescript.getHeight();
    }

    /**
     * A null view does nothing, which covers the NONE target. The view is made visible first so
     * that a fade-out can be seen. On end it applies the pending mode and resets alpha to 1, so a
     * hidden view is opaque the next time it is shown. Both fades call doSetAnimType, and the
     * second call returns early.
     */
    private void doFadeAnimation(final View v, boolean isShow) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            Animator anim = ObjectAnimator.ofFloat(
                    v, "alpha", isShow ? new float[]{0.0f, 1.0f} : new float[]{1.0f, 0.0f}
            );
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    doSetAnimType(mTendingAnimType);
                    v.setAlpha(1.0f);
                }

            });
            anim.start();
        }
    }

    private void doSetAnimType(int animType) {
        if (animType != mAnimType) {
            mAnimType = animType;
        } else {
            return;
        }

        // Leaves at most one overlay visible, matching the mode.
        switch (mAnimType) {
            case ANIMTYPE_NONE:
                mWvReceiving.setVisibility(View.GONE);
                mWvSending.setVisibility(View.GONE);
                mCpvProgress.setVisibility(View.GONE);
                break;
            case ANIMTYPE_RECEIVING:
                mWvReceiving.setVisibility(View.VISIBLE);
                mWvSending.setVisibility(View.GONE);
                mCpvProgress.setVisibility(View.GONE);
                break;
            case ANIMTYPE_SENDING:
                mWvReceiving.setVisibility(View.GONE);
                mWvSending.setVisibility(View.VISIBLE);
                mCpvProgress.setVisibility(View.GONE);
                break;
            case ANIMTYPE_PROGRESS:
                mWvReceiving.setVisibility(View.GONE);
                mWvSending.setVisibility(View.GONE);
                mCpvProgress.setVisibility(View.VISIBLE);
                break;
        }

        updateDescriptPos(mAnimType);
    }

    private void updateDescriptPos(int animType) {
        float pos = computeDescriptPosY(animType);
        float y = mTxtDescript.getY();
        // Moves the label and requests layout only on a real change; because onLayout calls this
        // method, an unconditional requestLayout would keep layout passes repeating.
        if (Math.abs(pos - y) >= 0.000001) {
            mTxtDescript.setY(pos);
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateDescriptPos(mAnimType);
    }

    /**
     * With isAnim false the switch is immediate. With isAnim true it compares against mAnimType,
     * not mTendingAnimType, so the same target can restart a fade that is still running.
     */
    public void setAnimType(final int animType, boolean isAnim) {
        if (isAnim) {
            if (animType != mAnimType) {
                mTendingAnimType = animType;
            } else {
                return;
            }
        } else {
            doSetAnimType(animType);
            return;
        }

        View vHide = null;
        // The first visible child of the main layout other than the main icon is taken as the
        // overlay to fade out; if none is visible, only the fade-in runs.
        for (int i = 0; i < mLytMain.getChildCount(); ++i) {
            View view = mLytMain.getChildAt(i);
            if (view.getId() != mImgMainIcon.getId()) {
                if (view.getVisibility() == View.VISIBLE) {
                    vHide = view;
                    break;
                }
            }
        }

        View vShow = null;
        // ANIMTYPE_NONE leaves vShow null, so that switch only fades the old overlay out.
        switch (animType) {
            case ANIMTYPE_RECEIVING:
                vShow = mWvReceiving;
                break;
            case ANIMTYPE_SENDING:
                vShow = mWvSending;
                break;
            case ANIMTYPE_PROGRESS:
                vShow = mCpvProgress;
                break;
        }

        doFadeAnimation(vHide, false);
        doFadeAnimation(vShow, true);

        float pos = computeDescriptPosY(animType);
        float y = mTxtDescript.getY();
        if (Math.abs(pos - y) >= 0.00001) {
            Animator posAnim = ObjectAnimator.ofFloat(mTxtDescript, "y", y, pos);
            posAnim.setDuration(500);
            posAnim.start();
        }
    }

    public void setIconDescript(int resId) {
        setIconDescript(getResources().getString(resId));
    }

    public void setIconDescript(String desc) {
        mTxtDescript.setText(desc);
    }

    public void setMainIcon(int resId) {
        mImgMainIcon.setImageResource(resId);
    }

    /**
     * Switches to progress mode at once, with no fade, before setting the value.
     */
    public void setProgress(int progress) {
        if (mCpvProgress != null) {
            setAnimType(ANIMTYPE_PROGRESS, false);
        }
        mCpvProgress.setProgress(progress);
    }

    public void setProgressFg(int resId) {
        mCpvProgress.setProgressResource(resId);
    }

    public void setReverse(boolean reverse) {
        mWvReceiving.setReverse(reverse);
        mWvSending.setReverse(reverse);
    }
}
