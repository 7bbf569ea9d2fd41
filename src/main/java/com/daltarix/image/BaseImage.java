/*
 * Describes an image source: how to decode its bitmap, its memory and disk cache keys, an optional
 * placeholder, and a hook run on the view after loading.
 */
package com.daltarix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.daltarix.ImageCache;

public interface BaseImage {
	public Bitmap getBitmap(Context context, ImageCache cache);
	public String getMemCacheKey();
	public String getDiskCacheKey();
	public Bitmap getLoadingBitmap();
	public void processImageView(ImageView imgView, Bitmap bitmap);
}
