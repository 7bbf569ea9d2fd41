/*
 * Hosts the QR scanning frame and drives a laser image that sweeps down and up inside the square
 * scan area. The constructor inflates the layout into this view and keeps the laser image.
 * doLaserScanAnim shows it and starts an endless sweep; clearLaserAndAnim stops and hides it
 * again.
 */
package com.miui.backup.transfer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.backup.transfer.R;

public final class QRCodeScanView extends FrameLayout {
    private ImageView mImgLaserScanner;

    public QRCodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children its own, so findViewById below finds
        // the laser image.
        inflater.inflate(R.layout.qrcode_scan_view, this, true);
        mImgLaserScanner = (ImageView) findViewById(R.id.img_laser_scanner);
    }

    public void clearLaserAndAnim() {
        mImgLaserScanner.clearAnimation();
        mImgLaserScanner.setVisibility(View.GONE);
    }

    public void doLaserScanAnim() {
        float scannerHeight = (float) getResources()
                .getDimension(R.dimen.scan_qrcode_side_length);
        mImgLaserScanner.setVisibility(View.VISIBLE);
        TranslateAnimation scanAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f ,Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, scannerHeight
                - (float) mImgLaserScanner.getDrawable().getIntrinsicHeight());
        scanAnim.setDuration(3000);
        // Each pass takes 3 seconds and reverses direction, so it sweeps down and up until
        // clearLaserAndAnim is called.
        scanAnim.setRepeatMode(Animation.REVERSE);
        scanAnim.setRepeatCount(Animation.INFINITE);
        mImgLaserScanner.startAnimation(scanAnim);
    }
}
