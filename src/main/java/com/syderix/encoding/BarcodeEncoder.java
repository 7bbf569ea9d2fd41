/*
 * Encodes text into a barcode bitmap using a MultiFormatWriter.
 */
package com.syderix.encoding;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

public final class BarcodeEncoder {
    /**
     * Requests a width-by-width matrix and copies it row by row, at index y*bitmapWidth+x, into an
     * ARGB_8888 bitmap, with set modules in one color and clear modules in the other. The bitmap
     * takes the matrix's own dimensions, which may differ from the requested width.
     */
    public static Bitmap encodeBitmap(String contents, int width, com.google.zxing.BarcodeFormat format) throws WriterException {
        // these hints are built and handed to the writer
        Map<EncodeHintType, String> map = new HashMap<>(2);
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix result = new MultiFormatWriter().encode(contents, format, width, width, map);
        int bitmapWidth = result.getWidth();
        int bitmapHeight = result.getHeight();
        int[] pixels = new int[(bitmapWidth * bitmapHeight)];
        for (int y = 0; y < bitmapHeight; y++) {
            int offset = y * bitmapWidth;
            for (int x = 0; x < bitmapWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? -16777216 : -1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }
}
