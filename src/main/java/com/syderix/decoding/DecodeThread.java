/*
 * Owns the background thread that decodes preview frames. The constructor builds the decode hints,
 * and run creates the DecodeHandler on the new thread's own looper. Callers reach that handler
 * through getHandler, which blocks until run has created it.
 */
package com.syderix.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private Handler handler;
    private final CountDownLatch handlerLatch;
    private final Hashtable<DecodeHintType, Object> hints;
    private final Handler resultHandler;

    DecodeThread(Handler resultHandler, Vector<com.google.zxing.BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {
        this.resultHandler = resultHandler;
        this.handlerLatch = new CountDownLatch(1);
        this.hints = new Hashtable<>(3);
        // A null or empty format list means all eight 1D formats plus QR Code and Data Matrix; a
        // non-empty list is used as given.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Null values are kept out because Hashtable rejects them, so resultPointCallback must not
        // be null.
        if (characterSet != null) {
            this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            this.handlerLatch.await();
        } catch (InterruptedException e) {
        }
        return this.handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new DecodeHandler(this.resultHandler, this.hints);
        this.handlerLatch.countDown();
        Looper.loop();
    }
}
