package com.syderix.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The luminance of the framing rect of one preview frame (YUV, luminance plane first), read by
 * ZXing's planar YUV source.
 */
public final class PreviewFrame extends LuminanceSource {
    private final PlanarYUVLuminanceSource source;

    public PreviewFrame(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.source = new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return this.source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return this.source.getMatrix();
    }

    /** The cropped frame as a greyscale bitmap. */
    public Bitmap renderBitmap() {
        byte[] luminance = getMatrix();
        int[] pixels = new int[luminance.length];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | ((luminance[i] & 0xFF) * 0x010101);
        }
        return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
}
