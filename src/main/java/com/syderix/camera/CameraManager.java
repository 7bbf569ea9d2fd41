/*
 * Keeps one camera for the process and drives it for QR scanning. openDriver opens the camera,
 * picks the supported preview size nearest the screen and records the turned resolution.
 * startPreview and stopPreview bracket the preview, and only while it runs do requestPreviewFrame
 * and requestAutoFocus arm one-shot callbacks that each post a single message to the caller's
 * handler. getFramingRect and buildPreviewFrame then turn a frame into the cropped square the
 * decoder reads.
 */
package com.syderix.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.miui.backup.R;

import java.io.IOException;

/**
 * Owns the back camera for the QR scanner. The preview is shown in portrait (turned 90 degrees),
 * and single preview frames and auto-focus results are handed to the handlers the decoder gives.
 */
public final class CameraManager {
    /**
     * Delay before the auto-focus result is delivered, which paces how often the receiver can ask
     * for the next focus.
     */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private Point cameraResolution;
    private Rect framingRect;
    /**
     * Tracks whether startPreview has run, so repeated start or stop calls do nothing and the
     * request methods act only while frames flow.
     */
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The frame keeps the sensor's landscape size; the decoder turns it.
            if (CameraManager.this.previewHandler != null) {
                CameraManager.this.previewHandler.obtainMessage(CameraManager.this.previewMessage,
                        CameraManager.this.previewSize.width, CameraManager.this.previewSize.height, data).sendToTarget();
                // Cleared after one frame, so each requestPreviewFrame yields at most one message.
                CameraManager.this.previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (CameraManager.this.autoFocusHandler != null) {
                CameraManager.this.autoFocusHandler.sendMessageDelayed(CameraManager.this.autoFocusHandler
                        .obtainMessage(CameraManager.this.autoFocusMessage, success), AUTO_FOCUS_INTERVAL);
                // Cleared so that one requestAutoFocus leads to at most one delayed message.
                CameraManager.this.autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so the singleton does not hold on to the calling
            // Activity; later init calls are ignored.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (this.camera == null) {
            // Camera.open() without an id gives the first back-facing camera and returns null on a
            // device that has none.
            this.camera = Camera.open();
            if (this.camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        this.camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = this.camera.getParameters();
        this.previewSize = findPreviewSize(parameters);
        parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
        this.camera.setParameters(parameters);
        this.camera.setDisplayOrientation(90);
        // Width and height are swapped because the display orientation is 90 degrees; for example,
        // a 1920x1080 preview gives (1080, 1920). framingRect is then cleared so that it is
        // recomputed for this size.
        this.cameraResolution = new Point(this.previewSize.height, this.previewSize.width);
        this.framingRect = null;
    }

    public synchronized void closeDriver() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
            this.previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (this.camera != null && !this.previewing) {
            this.camera.startPreview();
            this.previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (this.camera != null && this.previewing) {
            // Removing the one-shot callback first keeps a pending request from delivering a frame
            // after the stop.
            this.camera.setOneShotPreviewCallback(null);
            this.camera.stopPreview();
            this.previewing = false;
        }
        // Handlers are cleared even when no preview ran, so a callback already in flight posts
        // nothing.
        this.previewHandler = null;
        this.autoFocusHandler = null;
    }

    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (this.camera != null && this.previewing) {
            this.previewHandler = handler;
            this.previewMessage = message;
            this.camera.setOneShotPreviewCallback(this.previewCallback);
        }
    }

    public synchronized void requestAutoFocus(Handler handler, int message) {
        if (this.camera != null && this.previewing) {
            this.autoFocusHandler = handler;
            this.autoFocusMessage = message;
            this.camera.autoFocus(this.autoFocusCallback);
        }
    }

    /** The preview size turned to portrait, as the preview surface shows it. */
    public Point getCameraResolution() {
        return this.cameraResolution;
    }

    /**
     * The scan square in preview surface pixels, which are also the pixels of the turned frame:
     * scan_qrcode_side_length wide, scan_qrcode_view_margin_top from the top, centred across,
     * inside the part of the preview that the screen shows.
     */
    public synchronized Rect getFramingRect() {
        if (this.framingRect == null && this.cameraResolution != null) {
            Resources res = this.context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            // The preview can be larger than the screen, so clipping to both keeps the square in
            // the visible part. Example: screen 1080x2340, resolution (1080, 1920), side 700,
            // margin 300 gives width 1080, height 1920, left (1080-700)/2 = 190 and top min(300,
            // 1220) = 300, so Rect(190, 300, 890, 1000).
            int width = Math.min(metrics.widthPixels, this.cameraResolution.x);
            int height = Math.min(metrics.heightPixels, this.cameraResolution.y);
            int side = Math.min(res.getDimensionPixelSize(R.dimen.scan_qrcode_side_length), Math.min(width, height));
            int left = (width - side) / 2;
            int top = Math.min(res.getDimensionPixelSize(R.dimen.scan_qrcode_view_margin_top), height - side);
            this.framingRect = new Rect(left, top, left + side, top + side);
        }
        return this.framingRect;
    }

    /** Crops the turned frame (width x height luminance first) to the framing rect. */
    public PreviewFrame buildPreviewFrame(byte[] data, int width, int height) {
        // Needs openDriver to have run, since the rect is built only once cameraResolution is set.
        Rect rect = getFramingRect();
        return new PreviewFrame(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The supported size that comes closest to the screen held in portrait. */
    private Camera.Size findPreviewSize(Camera.Parameters parameters) {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Starts from the camera's current size with the largest possible diff, so the first
        // supported size always replaces it, and the current size remains only when no supported
        // size is listed.
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Compares landscape sensor sizes with the screen's long and short sides. For a
            // 2340x1080 screen, 1920x1080 scores 420 + 0 = 420 and 1280x720 scores 1060 + 360 =
            // 1420, so 1920x1080 wins; on a tie the earlier size stays.
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
