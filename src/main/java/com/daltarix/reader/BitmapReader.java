package com.daltarix.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.daltarix.DiskLruCache;
import com.daltarix.ImageCacheUtils;
import com.daltarix.image.ext.ImageExifUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * ディスクキャッシュからイメージを読み込むクラス
 *
 */
public class BitmapReader
{
	/**
	 * ディスクキャッシュからイメージを読み込む
	 * {@link #readWithError(DiskLruCache, String, int, int, Bitmap.Config)}
	 * @param cache キャッシュ
	 * @param memkey キー
	 * @param width 幅
	 * @param height 高さ
	 * @param preferredConfig デコード時のBitmap.Config
	 * @return イメージ
	 */
	public Bitmap read(DiskLruCache cache, String memkey, int width, int height, Bitmap.Config preferredConfig)
	{
		
		// Reads through this method are serialized per cache instance. readWithError itself takes
		// no lock.
		synchronized (cache)
		{
			try
			{
				// Only IOException becomes null. OutOfMemoryError reaches the caller.
				return readWithError(cache, memkey, width, height, preferredConfig);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			
		}
		
	}
	
	
	public Bitmap readWithError(DiskLruCache cache, String memkey, int width, int height, Bitmap.Config preferredConfig) throws OutOfMemoryError, IOException
	{
		Bitmap b = null;
		
		InputStream in = null;
		
		DiskLruCache.Snapshot snapshot = null;
		
		try
		{
			snapshot = cache.get(memkey);
			if (snapshot != null)
			{
				in = snapshot.getInputStream(0);
				
			}
			
			if (in == null)
			{
				return null;
			}
			
			// A zero size means a full decode with the default config and no EXIF rotation.
			if (width == 0 || height == 0)
			{
				b = BitmapFactory.decodeStream(in);
			}
			else
			{
				BitmapFactory.Options option = new BitmapFactory.Options();
				
				// First decode with inJustDecodeBounds=true to check dimensions
				option.inJustDecodeBounds = true;
				// This pass fills only outWidth and outHeight but consumes the stream, so a fresh
				// snapshot is opened below.
				BitmapFactory.decodeStream(in, null, option);
				
				//InputStreamを再度とる
				ImageCacheUtils.closeQuietly(snapshot);
				ImageCacheUtils.closeQuietly(in);
				snapshot = cache.get(memkey);
				if (snapshot != null)
				{
					in = snapshot.getInputStream(0);
				}
				else
				{
					in = null;
				}
				
				// The entry may have gone between the two lookups.
				if (in == null)
				{
					return null;
				}
				
				// Calculate inSampleSize
				option.inSampleSize = calculateInSampleSize(option, width, height);
				
				// Decode bitmap with inSampleSize set
				option.inJustDecodeBounds = false;
				option.inPreferredConfig = preferredConfig;
				b = BitmapFactory.decodeStream(in, null, option);
				
				//EXIF情報を取得して回転する
				int rotate = 0;
				// EXIF comes from the cache file. Any failure leaves rotate at 0.
				try
				{
					//EXIF から回転情報を取得
					ExifInterface ei = new ExifInterface(cache.getCacheFilePath(memkey));
					
					if (ei != null)
					{
						int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						rotate = (int) ImageExifUtils.exifOrientationToDegrees(orientation);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// rotate
				if (b != null && rotate != 0)
				{
					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
					// createBitmap can return the source itself, which must not be recycled.
					if (bmp != b)
					{
						b.recycle();
					}
					b = bmp;
				}
				
			}
			
		}
		finally
		{
			// Closes whichever snapshot and stream are current, early returns included.
			ImageCacheUtils.closeQuietly(snapshot);
			ImageCacheUtils.closeQuietly(in);
		}
		
		return b;
	}
	
	/**
     * 最適な分母を求める。
     * 縦横の分母を同じにしつつ、要求サイズの面積の2倍以上読み込まないようにする
     * @param options outWidth/outHeight が設定されたオプション
     * @param reqWidth 要求幅
     * @param reqHeight 要求高さ
     * @return inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		// An image within both limits is read at full size.
		if (height > reqHeight || width > reqWidth)
		{
			
			// Calculate ratios of height and width to requested height and
			// width
			
			//横長の時は縦をみる
			if (width > height)
			{
				// Landscape images use the height ratio, portrait and square ones the width ratio;
				// Math.round makes 3.33 into 3.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
			else
			{
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			
			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).
			
			//面積を求める
			final float totalPixels = width * height;
			
			//2倍したものを最大値とする
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			
			// Example: 8000x1000 for 400x300 starts at 3, then rises to 6, since 8,000,000 / 36 is
			// 222,222, under the cap of 240,000.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
			{
				inSampleSize++;
			}
		}
		return inSampleSize;
	}
	
}
