/*
 * Builds a downscaled, EXIF-rotated bitmap of a local image file, sized either to a target width
 * and height or to a maximum pixel count chosen by the constructor used. getBitmap first asks the
 * disk cache under a key built from the path and size. On a miss it decodes the file according to
 * the mode and stores the result. It then applies the EXIF rotation on every call.
 * processImageView passes the finished bitmap to the listener set with setCompletedListener, and
 * getLoadingBitmap returns the public loadingImage.
 */
package com.daltarix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.daltarix.ImageCache;
import com.daltarix.image.ext.ImageExifUtils;
import com.daltarix.reader.BitmapReader;

/**
 * 縮小イメージクラス
 */
public class ThumbnailImage implements BaseImage
{
	/** モード：幅・縦指定：{@value} */
	private final static int MODE_WITDH_HEIGHT = 0;
	/** モード：px数指定：{@value} */
	private final static int MODE_PX = 1;
	
	/** オリジナルファイルパス */
	private String origPath;
	
	/** 実行モード {@link #MODE_WITDH_HEIGHT} , {@link #MODE_PX}
	 */
	private int mode;
	
	/** モードが {@link #MODE_PX} の時に使う最大px数 */
	private int px;
	
	/** モードが {@link #MODE_WITDH_HEIGHT} の時に使う引数 */
	private int width;
	
	/** モードが {@link #MODE_WITDH_HEIGHT} の時に使う引数 */
	private int height;
	
	/** イメージが完成した時に呼ばれるリスナー */
	private CompletedListener listener;
	
	/** イメージが完成した時に呼ばれるリスナー */
	public interface CompletedListener
	{
		/** イメージが完成した事を通知 */
		void onComplete(ImageView v, Bitmap image);
	}
	
	/** ロード中に表示する画像 */
	public Bitmap loadingImage = null;
	
	/**
	 * コンストラクタ（px数指定）
	 * @param origPath オリジナルファイルパス
	 * @param px 最大px数
	 */
	public ThumbnailImage(String origPath, int px)
	{
		this.origPath = origPath;
		this.px = px;
		this.mode = MODE_PX;
		
	}
	
	/**
	 * コンストラクタ（幅・縦指定）
	 * @param origPath オリジナルファイルパス
	 * @param width 幅
	 * @param height 高さ
	 */
	public ThumbnailImage(String origPath, int width, int height)
	{
		this.origPath = origPath;
		this.width = width;
		this.height = height;
		this.mode = MODE_WITDH_HEIGHT;
		
	}
	
	@Override
	public String getMemCacheKey()
	{
		String key;
		if (this.mode == MODE_WITDH_HEIGHT)
		{
			// Both the path and the requested size go into the key, so each size of one file gets
			// its own entry, e.g. "thumbnail/a.jpg-200X150" in width/height mode or
			// "thumbnail/a.jpg-1000000" in px mode.
			key = "thumbnail" + this.origPath + "-" + this.width + "X" + this.height;
		}
		else
		{
			key = "thumbnail" + this.origPath + "-" + this.px;
		}
		
		return key;
	}
	
	@Override
	public String getDiskCacheKey()
	{
		// The disk key is derived from the memory key, so it changes whenever the path or size
		// does.
		return HttpImage.diskKey(getMemCacheKey());
	}
	
	@Override
	public Bitmap getBitmap(Context context, ImageCache cache)
	{
		
		Bitmap bitmap;
		
		//キャッシュ確認
		bitmap = cache.getBitmapFromDiskCache(getDiskCacheKey(), width, height, null);
		
		int degree = 0;
		
		if (bitmap == null)
		{
			if (this.mode == MODE_WITDH_HEIGHT)
			{
				//縦・横サイズ指定の場合 分母はBitmapReaderで計算する
				
				// First decode with inJustDecodeBounds=true to check dimensions
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// This bounds-only pass fills outWidth and outHeight without allocating pixels;
				// calculateInSampleSize needs them before the real decode.
				BitmapFactory.decodeFile(origPath, options);
				
				// Calculate inSampleSize
				options.inJustDecodeBounds = false;
				options.inSampleSize = BitmapReader.calculateInSampleSize(options, width, height);
				bitmap = BitmapFactory.decodeFile(origPath, options);
				
			}
			else
			{
				//px数指定の場合、自分で計算する
				
				int div = 0;
				
				//オリジナルサイズ取得
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(origPath, options);
				// These locals shadow the fields and track the sampled size while it is being
				// halved.
				int width = options.outWidth;
				int height = options.outHeight;
				
				//全体のサイズがpx以下になるまで縦横を半分にしていく
				while (width * height > this.px)
				{
					width /= 2;
					height /= 2;
					div++;
				}
				
				//1段階戻して、pxを下回りすぎないようにする（残りは後で縮小する）
				if (div > 0)
				{
					// E.g. 4000x3000 with px 1,000,000 halves to 2000x1500 (div 1), then to
					// 1000x750 (div 2, 750,000 ≤ px). Stepping back leaves div 1, so the decode is
					// about 2000x1500 and the matrix below trims it to about px.
					div--;
					width = width * 2;
					height = height * 2;
					
				}
				
				try
				{
					//inSampleSizeで分母を選択してデコード
					options = new BitmapFactory.Options();
					// inSampleSize is 2 to the power div: div 0 gives 1 (full size), div 1 gives
					// 2.
					options.inSampleSize = (int) Math.pow(2.0F, div);
					bitmap = BitmapFactory.decodeFile(origPath, options);
					
					//まだpx数がオーバーしたまま
					if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() > this.px)
					{
						// The square root of the area ratio scales both sides equally so the area
						// lands near px; 2000x1500 with px 1,000,000 gives a scale of about 0.577,
						// roughly 1155x866.
						double scale = Math.pow((double) this.px / (double) (bitmap.getWidth() * bitmap.getHeight()), 0.5F);
						Matrix matrix = new Matrix();
						matrix.postScale((float) scale, (float) scale);
						
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
					
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					
					// Running out of memory while decoding or scaling returns null, and nothing is
					// cached.
					return null;
				}
				
			}
			
			// The cached bitmap is unrotated, so the EXIF rotation below runs again on every call,
			// cache hits included.
			cache.addBitmapToDiskCache(getDiskCacheKey(), bitmap);
			
		}
		
		//EXIF から回転情報を取得
		try
		{
			ExifInterface ei = new ExifInterface(this.origPath);
			
			if (ei != null)
			{
				// A missing tag defaults to normal, which gives degree 0 and no rotation.
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				degree = (int) ImageExifUtils.exifOrientationToDegrees(orientation);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		//回転する
		if (bitmap != null && degree != 0)
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The rotated copy has its width and height swapped for 90 and 270 degrees.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		
		return bitmap;
		
	}
	
	@Override
	public Bitmap getLoadingBitmap()
	{
		return this.loadingImage;
	}
	
	@Override
	public void processImageView(ImageView v, Bitmap bitmap)
	{
		if (this.listener != null)
		{
			// Without a listener, nothing is done with the view or bitmap here.
			this.listener.onComplete(v, bitmap);
		}
		
	}
	
	/**
	 * @param listener イメージが完成した時に呼ばれるリスナー
	 */
	public void setCompletedListener(CompletedListener listener)
	{
		this.listener = listener;
	}
	
}
