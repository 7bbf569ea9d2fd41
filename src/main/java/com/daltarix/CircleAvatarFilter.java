package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class CircleAvatarFilter implements BitmapFilter {

    @Override
    public Bitmap filter(Bitmap bitmap, Context context) {
        Bitmap destBitmap;
        int side = 1;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Canvas can only draw into a mutable bitmap, so a mutable input is reused and
        // overwritten, while an immutable one is first copied into a new ARGB_8888 bitmap.
        if (bitmap.isMutable()) {
            destBitmap = bitmap;
        } else {
            destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mergeBitmap(destBitmap, bitmap);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        // The centre is shifted by side (1 px): for a 100x100 bitmap it sits at 49.5,49.5 with
        // radius 50.
        path.addCircle((width - side) / 2.0f, (height - side) / 2.0f, Math.min(width, height) / 2.0f, Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(destBitmap, new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), new Rect(0, 0, width, height), null);
        // The result is built in output first because destBitmap is the drawing source; clearing
        // it to transparent makes pixels outside the circle transparent.
        destBitmap.eraseColor(0);
        canvas = new Canvas(destBitmap);
        canvas.drawBitmap(output, 0.0f, 0.0f, null);
        canvas.save();
        return destBitmap;
    }

    @Override
    public String getId() {
        return "CircleAvatarFilterV1";
    }

    private boolean mergeBitmap(Bitmap destBitmap, Bitmap srcBitmap) {
        return mergeBitmap(destBitmap, srcBitmap, new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()));
    }

    private boolean mergeBitmap(Bitmap destBitmap, Bitmap srcBitmap, Rect srcRect) {
        return mergeBitmap(destBitmap, srcBitmap, srcRect, new Paint());
    }

    /**
     * Returns false when srcBitmap is null or drawing runs out of memory.
     */
    private boolean mergeBitmap(Bitmap destBitmap, Bitmap srcBitmap, Rect srcRect, Paint paint) {
        boolean ret = false;
        if (srcBitmap != null) {
            try {
                new Canvas(destBitmap).drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), srcRect, paint);
                ret = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
