package com.syderix.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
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
        Rect rect = CameraManager.get().getFramingRect();
        Point portrait = CameraManager.get().getCameraResolution();
        Bitmap code = BarcodeEncoder.encodeBitmap(text, rect.width(), BarcodeFormat.QR_CODE);

        // The sensor's landscape NV21 frame: white luminance with the code where the turned
        // preview shows the framing rect, then the neutral chroma plane.
        int width = portrait.y, height = portrait.x;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        for (int py = 0; py < rect.height(); py++) {
            for (int px = 0; px < rect.width(); px++) {
                frame[(rect.top + py) + (height - 1 - rect.left - px) * width] = (byte) code.getPixel(px, py);
            }
        }

        List<Result> results = new CopyOnWriteArrayList<>();
        CaptureHandler handler = new CaptureHandler(null, null);
        handler.setResultListener(results::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(CameraManager.get())).invokePreviewCallback(frame);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        handler.quitSynchronously();
        CameraManager.get().closeDriver();

        assertFalse(results.isEmpty());
        assertEquals(text, results.get(0).getText());
    }
}
