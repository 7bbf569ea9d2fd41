/*
 * Compound view showing a main icon and a description label, with at most one overlay on top: a
 * receiving wave, a sending wave, or a circular progress ring. setAnimType either switches
 * instantly through doSetAnimType or cross-fades over 500 ms, fading the visible overlay out and
 * the new one in while sliding the label to its new height. mAnimType holds the type whose
 * visibility is applied; mTendingAnimType holds the target of a running fade and is applied when a
 * fade animator ends. The label's y is recomputed from the view's height for the current type on
 * each type change and on every layout pass.
 */
package com.miui.backup.transfer.ui;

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

import com.miui.backup.transfer.R;

import mi.miui.widget.CircleProgressView;

public class AnimIconView extends FrameLayout {

    public static final int ANIMTYPE_NONE = 0;
    public static final int ANIMTYPE_RECEIVING = 1;
    public static final int ANIMTYPE_SENDING = 2;
    public static final int ANIMTYPE_PROGRESS = 3;

    private ImageView mImgMainIcon;
    private FrameLayout mLytMain;
    private WaveView mWvReceiving;
    private WaveView mWvSending;
    private CircleProgressView mCpvProgress;
    private TextView mTxtDescript;

    private int mAnimType = ANIMTYPE_NONE;
    /**
     * Target type of the fade in progress, applied by the animators' end listener.
     */
    private int mTendingAnimType = ANIMTYPE_NONE;

    public AnimIconView(Context context) {
        this(context, null);
    }

    public AnimIconView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AnimIconView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById calls below rely on.
        inflater.inflate(R.layout.anim_icon_view, this, true);

        mImgMainIcon = findViewById(R.id.img_main_icon);
        mLytMain = findViewById(R.id.lyt_main);
        mTxtDescript = findViewById(R.id.txt_dscript);
        mCpvProgress = findViewById(R.id.cpv_progress);
        mWvSending = findViewById(R.id.wv_sending);
        mWvReceiving = findViewById(R.id.wv_receiving);

        mCpvProgress.setProgress(0);
        mCpvProgress.setBackgroundResource(R.drawable.transing_progress_bg);
        mCpvProgress.setProgressResource(R.drawable.transing_progress_fg);

        mWvReceiving.setWaveColor(getResources().getColor(R.color.trans_wave_receiving));
        mWvSending.setWaveColor(getResources().getColor(R.color.trans_wave_sending));

        mImgMainIcon.setImageResource(R.drawable.icon_new_device);

        // mAnimType already equals ANIMTYPE_NONE here, so this call returns at once and the
        // overlays keep the visibility given in the layout.
        doSetAnimType(ANIMTYPE_NONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Height is only known after layout, and computeDescriptPosY depends on it; if the label
        // moves, updateDescriptPos requests another layout, which then finds the position
        // unchanged and stops.
        updateDescriptPos(mAnimType);
    }

    public void setReverse(boolean reverse) {
        mWvReceiving.setReverse(reverse);
        mWvSending.setReverse(reverse);
    }

    public void setAnimType(int animType, boolean transAnim) {
        if (transAnim) {
            if (animType == mAnimType) {
                return;
            }
            mTendingAnimType = animType;

            View hideView = null;
            // The first visible child of mLytMain other than the main icon is taken as the overlay
            // to fade out; null when none is visible.
            for (int i = 0; i < mLytMain.getChildCount(); i++) {
                View childView = mLytMain.getChildAt(i);
                if (childView.getId() != mImgMainIcon.getId()
                        && childView.getVisibility() == View.VISIBLE) {
                    hideView = childView;
                    break;
                }
            }

            View showView = null;
            // For ANIMTYPE_NONE or an unknown type showView stays null, so only the fade-out runs.
            switch (animType) {
                case ANIMTYPE_RECEIVING:
                    showView = mWvReceiving;
                    break;
                case ANIMTYPE_SENDING:
                    showView = mWvSending;
                    break;
                case ANIMTYPE_PROGRESS:
                    showView = mCpvProgress;
                    break;
                default:
                    break;
            }
            // A null view is skipped by doFadeAnimation, so either fade may be absent.
            doFadeAnimation(hideView, false);
            doFadeAnimation(showView, true);

            // The label's target is computed for the new type and animated over the same 500 ms as
            // the fades; the tolerance skips the animator when it is already in place.
            float descriptNewPosY = computeDescriptPosY(animType);
            float descriptOldPosY = mTxtDescript.getY();
            if (Math.abs(descriptNewPosY - descriptOldPosY) >= 0.00001) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(mTxtDescript, "y", descriptOldPosY, descriptNewPosY);
                oa.setDuration(500);
                oa.start();
            }

        } else {
            doSetAnimType(animType);
        }
    }

    private void doFadeAnimation(final View v, final boolean fadein) {
        if (v != null) {
            // Making the view visible first lets a GONE overlay draw while fading in; the fade-out
            // view is already visible.
            v.setVisibility(View.VISIBLE);
            ObjectAnimator oa = null;
            if (fadein) {
                oa = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
            } else {
                oa = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
            }
            oa.setDuration(500);
            oa.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Both the fade-out and the fade-in call this. The second call is a no-op
                    // because doSetAnimType returns when the type is unchanged. This is where the
                    // faded-out overlay becomes GONE, with its alpha restored for a later show.
                    doSetAnimType(mTendingAnimType);
                    if (!fadein) {
                        v.setAlpha(1f);
                    }
                }
            });
            oa.start();
        }
    }

    /**
     * Applies the visibility of each overlay for the given type and then repositions the label; an
     * unknown type is stored but leaves visibility unchanged. Example: after a fade from SENDING
     * to RECEIVING ends, this hides the sending wave, shows the receiving wave, and the listener
     * then resets the sending wave's alpha to 1.
     */
    private void doSetAnimType(int animType) {
        if (animType == mAnimType) {
            return;
        }
        mAnimType = animType;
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
            default:
                break;
        }
        updateDescriptPos(mAnimType);
    }

    private void updateDescriptPos(int animType) {
        float descriptNewPosY = computeDescriptPosY(animType);

        // Only moves the label and requests a layout when it actually changed position, which
        // stops repeated relayouts.
        if (Math.abs(descriptNewPosY - mTxtDescript.getY()) >= 0.000001) {
            mTxtDescript.setY(descriptNewPosY);
            requestLayout();
        }
    }

    /**
     * Places the label so its bottom sits bottomPadding above the view's bottom; waves use the
     * searching padding, none and progress the normal padding. Example: height 600, padding 40,
     * label height 30 gives y = 530. Before the first layout both heights are 0, giving
     * -bottomPadding.
     */
    private float computeDescriptPosY(int animType) {
        int bottomPadding = 0;
        switch (animType) {
            case ANIMTYPE_NONE:
                bottomPadding = getResources().getDimensionPixelSize(R.dimen.trans_ami_descript_padding_bottom_normal);
                break;
            case ANIMTYPE_RECEIVING:
                bottomPadding = getResources().getDimensionPixelSize(R.dimen.trans_ami_descript_padding_bottom_searching);
                break;
            case ANIMTYPE_SENDING:
                bottomPadding = getResources().getDimensionPixelSize(R.dimen.trans_ami_descript_padding_bottom_searching);
                break;
            case ANIMTYPE_PROGRESS:
                bottomPadding = getResources().getDimensionPixelSize(R.dimen.trans_ami_descript_padding_bottom_normal);
                break;
            default:
                break;
        }
        return getHeight() - bottomPadding - mTxtDescript.getHeight();
    }

    public void setMainIcon(int resId) {
        mImgMainIcon.setImageResource(resId);
    }

    public void setIconDescript(int resId) {
        setIconDescript(getResources().getString(resId));
    }

    public void setIconDescript(String descript) {
        mTxtDescript.setText(descript);
    }

    public void setProgressFg(int resId) {
        mCpvProgress.setProgressResource(resId);
    }

    public void setProgress(int progress) {
        if (mCpvProgress != null) {
            // Switches to the progress overlay instantly without a fade, so the ring is visible
            // before its value is set.
            setAnimType(ANIMTYPE_PROGRESS, false);
        }
        mCpvProgress.setProgress(progress);
    }

}
