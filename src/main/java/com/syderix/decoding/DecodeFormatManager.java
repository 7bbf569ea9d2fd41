/*
 * Builds fixed barcode-format groups once, at class load, for choosing what the decoder looks for.
 * ONE_D_FORMATS holds the four PRODUCT_FORMATS plus four more linear formats, eight in all.
 * QR_CODE_FORMATS and DATA_MATRIX_FORMATS hold one format each. DecodeThread combines the ONE_D,
 * QR and Data Matrix groups when no formats are given.
 */
package com.syderix.decoding;

import java.util.Vector;
import java.util.regex.Pattern;

final class DecodeFormatManager {
    static final Vector<com.google.zxing.BarcodeFormat> DATA_MATRIX_FORMATS;
    static final Vector<com.google.zxing.BarcodeFormat> ONE_D_FORMATS;
    static final Vector<com.google.zxing.BarcodeFormat> PRODUCT_FORMATS = new Vector<>(5);
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    static final Vector<com.google.zxing.BarcodeFormat> QR_CODE_FORMATS;

    static {
        PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.UPC_A);
        PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.UPC_E);
        PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.EAN_13);
        PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.EAN_8);
        // Sized for the product formats plus the four added below.
        ONE_D_FORMATS = new Vector<>(PRODUCT_FORMATS.size() + 4);
        ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.ITF);
        QR_CODE_FORMATS = new Vector<>(1);
        QR_CODE_FORMATS.add(com.google.zxing.BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS = new Vector<>(1);
        DATA_MATRIX_FORMATS.add(com.google.zxing.BarcodeFormat.DATA_MATRIX);
    }
}
