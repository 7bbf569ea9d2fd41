package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Implementations may redraw the input bitmap in place and return that same object.
 */
public interface BitmapFilter {
    Bitmap filter(Bitmap bitmap, Context context);

    String getId();
}
