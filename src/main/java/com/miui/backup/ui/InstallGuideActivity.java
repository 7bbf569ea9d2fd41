/*
 * Shows a two-step guide for installing the companion transfer app, with a QR code that encodes
 * the app's store page URL. The store is chosen by build type: international builds get the Google
 * Play page, others the other store. The start button opens ShowQRCodeActivity and closes this
 * screen. onCreate inflates the layout before initUi runs, because initUi looks up every view by
 * id.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.support.app.Activity;
import com.syderix.encoding.BarcodeEncoder;

import mi.miui.os.Build;

public class InstallGuideActivity extends Activity {

    /**
     * Store page encoded into the QR code on builds where Build.IS_INTERNATIONAL_BUILD is false.
     */
    private static final String APP_URL_ON_MI_APP_STORE =
        "http://app.mi.com/details?id=com.miui.backup.transfer";
    /**
     * Store page encoded into the QR code on international builds.
     */
    private static final String APP_URL_ON_GOOGLE_PLAY =
            "https://play.google.com/store/apps/details?id=com.miui.backup.transfer";

    private static final String TAG = "InstallingGuideActivity";

    private void initUi(){
        ((TextView) findViewById(R.id.scan_qrcode_tip))
                .setText(R.string.trans_install_guide_scan_install_tip);
        ((TextView) findViewById(R.id.step1_title))
                .setText(R.string.trans_install_guide_step1_title);
        ((TextView) findViewById(R.id.step1_content))
                .setText(R.string.trans_install_guide_step1_content);
        ((TextView) findViewById(R.id.step2_title))
                .setText(R.string.trans_install_guide_step2_title);
        ((TextView) findViewById(R.id.step2_content))
                .setText(R.string.trans_install_guide_step2_content);

        // Adjust the top margin of the operation tips
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) findViewById(R.id.normal_operation_tips).getLayoutParams();
        // The margin is changed on the view's existing params object in place. This happens during
        // onCreate, before the first layout pass, so no separate setLayoutParams call is made.
        params.topMargin =
                (int) getResources().getDimension(R.dimen.install_guide_qrcode_img_margin);

        Bitmap qrBitmap = null;
        try {
            // The QR code is drawn as a square bitmap whose side is this dimension, in pixels.
            int displayWidth = getResources().getDimensionPixelSize(R.dimen.scan_qrcode_size);
            qrBitmap = BarcodeEncoder.encodeBitmap(
                Build.IS_INTERNATIONAL_BUILD ? APP_URL_ON_GOOGLE_PLAY : APP_URL_ON_MI_APP_STORE,
                displayWidth, BarcodeFormat.QR_CODE);
        } catch (WriterException e) {
            // A failed encode is only logged, and qrBitmap stays null.
            BackupLog.e(TAG, "create QR Code failed.", e);
        }
        // With no bitmap, the ImageView keeps whatever the layout gave it.
        if (qrBitmap != null) {
            ((ImageView) findViewById(R.id.qrcode)).setImageBitmap(qrBitmap);
        }

        ((Button) findViewById(R.id.button_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallGuideActivity.this, ShowQRCodeActivity.class);
                intent.putExtra("old_device_type", 2);
                startActivity(intent);
                // finish() takes this guide off the back stack, so pressing back on the QR screen
                // does not come back here.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.trans_install_guide);
        initUi();
    }
}
