/*
 * Decodes a local image file into a bitmap, optionally downsampled toward a requested size,
 * decoded with a preferred pixel config, rotated to its EXIF orientation and then passed through
 * an optional filter. getBitmap calls the private decodeFile, which turns out-of-memory into an
 * IOException; getBitmap then prints it and returns null. The memory key folds in path, size,
 * config and filter id so each variant caches separately.
 */
package com.daltarix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.daltarix.BitmapFilter;
import com.daltarix.ImageCache;
import com.daltarix.image.ext.ImageExifUtils;

import java.io.IOException;

public class FileImage implements BaseImage {
	public String filePath = null;
	public int width = 0;
	public int height = 0;
	public Bitmap.Config config = null;
	public BitmapFilter filter = null;
	public Bitmap loadingBitmap = null;

	public FileImage(String filePath, int width, int height, Bitmap.Config config) {
		this.filePath = filePath;
		this.width = width;
		this.height = height;
		this.config = config;
	}

	public FileImage(String filePath) {
		this(filePath, 0, 0, null);
	}

	public FileImage(String filePath, int width, int height) {
		this(filePath, width, height, null);
	}

	@Override
	public Bitmap getBitmap(Context context, ImageCache cache) {
		Bitmap bmp = null;
		try {
			bmp = decodeFile(filePath, this.width, this.height, config);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bmp != null && filter != null) {
			bmp = filter.filter(bmp, context);
		}

		return bmp;
	}

	@Override
	public String getMemCacheKey() {
		// For example, path "/a.jpg" at 100x80 with no config or filter gives "/a.jpg-100X80".
		return filePath + "-" + width + "X" + height
				+ (config != null ? "-" + config : "")
				+ (filter != null ? "-" + filter.getId() : "");
	}

	@Override
	public String getDiskCacheKey() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	@Override
	public void processImageView(ImageView imgView, Bitmap bitmap) {
	}

	public static Bitmap decodeFile(String filePath, int width, int height)
			throws IOException {
		return decodeFile(filePath, width, height, null);
	}

	private static Bitmap decodeFile(String filePath, int width, int height,
			Bitmap.Config config) throws IOException {
		try {
			Bitmap bmp = null;
			// Downsampling applies only when both requested sides are positive; otherwise the file
			// is decoded at full size.
			if (width > 0 && height > 0) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);

				// sampleSize
				int w = options.outWidth;
				int h = options.outHeight;
				int ss = 1;
				// Halves while both sides exceed 1.5 times the target, so the sample size stays a
				// power of two: a 4000x3000 file for 1000x750 goes to 2000x1500, then 1000x750,
				// giving inSampleSize 4.
				while (w > width * 1.5 && h > height * 1.5) {
					ss <<= 1;
					w >>= 1;
					h >>= 1;
				}
				options.inSampleSize = ss;
				options.inJustDecodeBounds = false;
				if (config != null) {
					options.inPreferredConfig = config;
				}
				bmp = BitmapFactory.decodeFile(filePath, options);
			} else {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				if (config != null) {
					options.inPreferredConfig = config;
				}
				bmp = BitmapFactory.decodeFile(filePath, options);
			}

			if (bmp == null) {
				return null;
			}

			int orientation = 0;
			// If EXIF cannot be read, orientation stays 0 and the bitmap is returned unrotated.
			try {
				ExifInterface exif = new ExifInterface(filePath);
				if (exif != null) {
					orientation = (int) ImageExifUtils
							.exifOrientationToDegrees(exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
			// createBitmap may return the same bitmap when no transform is needed, so only a
			// distinct source is recycled.
			if (result != bmp) {
				bmp.recycle();
			}

			return result;
		} catch (OutOfMemoryError e) {
			throw new IOException("decode file out of memory");
		}
	}
}
