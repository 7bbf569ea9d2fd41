package com.syderix.encoding;

import android.graphics.Bitmap;

import com.a.c.b.b_2;
import com.a.c.g_2;
import com.a.c.k;
import com.a.c.t;

import java.util.HashMap;
import java.util.Map;

public final class BarcodeEncoder {
    public static Bitmap encodeBitmap(String contents, int width, com.a.c.a_2 format) throws t {
        // these hints are built but never handed to the writer
        Map<g_2, String> map = new HashMap<>(2);
        map.put(g_2.CHARACTER_SET, "utf-8");
        // The same width is passed for both sides, so a square is requested.
        b_2 result = new k().a(contents, format, width, width);
        int bitmapWidth = result.f();
        int bitmapHeight = result.g();
        int[] pixels = new int[(bitmapWidth * bitmapHeight)];
        for (int y = 0; y < bitmapHeight; y++) {
            // Pixels are stored row by row with stride bitmapWidth, matching the setPixels stride
            // below. With bitmapWidth 200, (x=5, y=3) is index 605.
            int offset = y * bitmapWidth;
            for (int x = 0; x < bitmapWidth; x++) {
                pixels[offset + x] = result.a(x, y) ? -16777216 : -1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }
}
