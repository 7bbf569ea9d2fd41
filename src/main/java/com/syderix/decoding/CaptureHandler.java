/*
 * Drives a scan loop between the camera, a background decode thread and a result listener, using a
 * three-state machine. The constructor starts the DecodeThread and the camera preview.
 * restartPreview then asks CameraManager for one preview frame, delivered to the decode thread's
 * handler. Each decode_failed reply asks for the next frame, while decode_succeeded stops the loop
 * and passes the Result to the listener. Autofocus requests repeat only while in PREVIEW, and
 * quitSynchronously stops the preview and joins the decode thread.
 */
package com.syderix.decoding;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.syderix.camera.CameraManager;
import com.miui.backup.R;

import java.util.Vector;

public final class CaptureHandler extends Handler {
    private static final String TAG = "a";
    private final DecodeThread decodeThread;
    private ResultListener listener;
    private Handler mainHandler = new Handler();
    private State state;
    Runnable restartPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            CaptureHandler.this.restartPreview();
        }
    };

    public CaptureHandler(Vector<com.google.zxing.BarcodeFormat> decodeFormats, String characterSet) {
        this.decodeThread = new DecodeThread(this, decodeFormats, characterSet, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        this.decodeThread.start();
        // State starts at SUCCESS because restartPreview acts only from SUCCESS. On device "leo"
        // the first restart runs at once; elsewhere mainHandler posts it 500 ms later on the
        // constructing thread's looper.
        this.state = State.SUCCESS;
        CameraManager.get().startPreview();
        if ("leo".equalsIgnoreCase(Build.DEVICE)) {
            restartPreview();
        } else {
            this.mainHandler.postDelayed(this.restartPreviewRunnable, 500L);
        }
    }

    /**
     * Moving to PREVIEW before requesting the frame makes repeated calls do nothing while a frame
     * is pending.
     */
    private void restartPreview() {
        if (this.state == State.SUCCESS) {
            this.state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(this.decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
    }

    /**
     * The order matters: DONE stops autofocus re-requests, and the quit message ends the decode
     * thread's looper so join can return. The queued decode replies are removed afterwards so none
     * is handled after quitting.
     */
    public void quitSynchronously() {
        this.state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(this.decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            this.decodeThread.join();
        } catch (InterruptedException e) {
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void clearResultListener(ResultListener listener) {
        this.listener = null;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                Log.d(TAG, "Got restart preview message");
                restartPreview();
                return;
            case R.id.decode_succeeded:
                Log.d(TAG, "Got decode succeeded message");
                this.state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                if (bundle != null) {
                    barcode = (Bitmap) bundle.getParcelable("barcode_bitmap");
                }
                // Setting SUCCESS without requesting a frame halts the loop until a
                // restart_preview message arrives. A listener must be set before a decode can
                // succeed.
                this.listener.onDecodeSucceeded((Result) message.obj);
                return;
            case R.id.decode_failed:
                this.state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(this.decodeThread.getHandler(), R.id.decode);
                return;
            case R.id.auto_focus:
                if (this.state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public interface ResultListener {
        void onDecodeSucceeded(Result result);
    }

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }
}
