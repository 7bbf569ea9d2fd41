/*
 * Stand-in for the image loader's helper (com.daltarix.image.ext.ImageUtils): compares rotation
 * angles given as floats.
 */
package com.daltarix.image.ext;

public class ImageUtils {
    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 0.0001f;
    }
}
