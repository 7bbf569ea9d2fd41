/*
 * Checks the scan loop end to end. The camera driver is opened under native graphics, and a QR
 * code for a text is drawn as big as the framing rect. That picture is turned into a preview frame
 * and handed to the camera's preview callback. The test then polls the main looper until the
 * handler reports a result whose text matches.
 */
package com.syderix.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syderix.camera.CameraManager;
import com.syderix.encoding.BarcodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A code drawn by BarcodeEncoder is read back by the scan loop from a camera preview frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureHandlerTest {

    @Test
    public void encodedQrCodeIsDecodedFromPreviewFrame() throws Exception {
        String text = "TransDeviceInfo:ID:5f2a9c01;V:1;STORAGE:1048576;SP:57383;KEY:42;RETRAN:true;";
        Context context = RuntimeEnvironment.getApplication();
        CameraManager.init(context);
        CameraManager.get().openDriver(new SurfaceView(context).getHolder());
        // The code is drawn at the framing rect's width, so frame can scale it onto the rect
        // nearly one to one.
        byte[] frame = frame(BarcodeEncoder.encodeBitmap(text, CameraManager.get().getFramingRect().width(),
                BarcodeFormat.QR_CODE));

        List<Result> results = new CopyOnWriteArrayList<>();
        CaptureHandler handler = new CaptureHandler(null, null);
        handler.setResultListener(results::add);
        // Lets the handler's start-up work on the main looper run before the frame is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The camera is read by reflection from CameraManager's private field to reach its shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(CameraManager.get())).invokePreviewCallback(frame);
        // Polls up to 200 times, 50 ms apart, about ten seconds, idling the main looper so results
        // posted to it are delivered.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        handler.quitSynchronously();
        CameraManager.get().closeDriver();

        assertFalse(results.isEmpty());
        assertEquals(text, results.get(0).getText());
    }

    /**
     * The sensor's landscape NV21 frame for the open camera: white luminance with PICTURE, in
     * grey, filling the framing rect where the turned preview shows it, then the neutral chroma
     * plane.
     */
    public static byte[] frame(Bitmap picture) {
        Rect rect = CameraManager.get().getFramingRect();
        Point portrait = CameraManager.get().getCameraResolution();
        // The camera resolution is in portrait order, so swapping its two numbers gives the
        // sensor's landscape width and height.
        int width = portrait.y, height = portrait.x;
        // NV21 holds one luminance byte per pixel plus half as many again for the interleaved
        // chroma.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        for (int py = 0; py < rect.height(); py++) {
            for (int px = 0; px < rect.width(); px++) {
                int c = picture.getPixel(px * picture.getWidth() / rect.width(), py * picture.getHeight() / rect.height());
                // Turns the picture a quarter turn: rect pixel (px, py) goes to column rect.top +
                // py and row height - 1 - rect.left - px, so px 0 with rect.left 0 lands in the
                // bottom row; grey is the mean of red, green and blue.
                frame[(rect.top + py) + (height - 1 - rect.left - px) * width] =
                        (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
            }
        }
        return frame;
    }
}
