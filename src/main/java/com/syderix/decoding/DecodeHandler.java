/*
 * Runs on the decode thread's looper, turning each preview frame into a barcode result and
 * replying to the result handler. A decode message carries the frame bytes in obj and the frame
 * width and height in arg1 and arg2. The frame is rotated, wrapped in a PreviewFrame and
 * binarized, then read by a single reused MultiFormatReader.
 */
package com.syderix.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.syderix.camera.CameraManager;
import com.syderix.camera.PreviewFrame;
import com.miui.backup.R;

import java.util.Hashtable;

final class DecodeHandler extends Handler {
    private static final String TAG = "c";
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final Handler resultHandler;

    DecodeHandler(Handler resultHandler, Hashtable<DecodeHintType, Object> hints) {
        this.multiFormatReader.setHints(hints);
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                return;
            case R.id.quit:
                // Quitting the looper lets DecodeThread.run return, which the join in
                // CaptureHandler.quitSynchronously waits for.
                Looper.myLooper().quit();
                return;
            default:
                return;
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        // rotate the frame 90 degrees clockwise
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) of the width-by-height source lands at row x, column height-1-y of
                // a frame that is height pixels wide. With width 4 and height 3, (0,0) goes to
                // index 2 and (3,2) goes to index 9, hence the swapped sizes passed below.
                rotatedData[((x * height) + height) - y - 1] = data[(x + (y * width))];
            }
        }
        PreviewFrame source = CameraManager.get().buildPreviewFrame(rotatedData, height, width);
        com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        Result rawResult = null;
        try {
            rawResult = this.multiFormatReader.decodeWithState(bitmap);
        } catch (NotFoundException e) {
            // no barcode in this frame
        } finally {
            // Resetting after every attempt, found or not, keeps the reader's state from one frame
            // out of the next.
            this.multiFormatReader.reset();
        }
        if (rawResult != null) {
            Log.d(TAG, "Found barcode (" + (System.currentTimeMillis() - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(this.resultHandler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.renderBitmap());
            message.setData(bundle);
            message.sendToTarget();
            return;
        }
        // Each frame yields exactly one reply; on failure CaptureHandler answers with a new frame
        // request.
        Message.obtain(this.resultHandler, R.id.decode_failed).sendToTarget();
    }
}
