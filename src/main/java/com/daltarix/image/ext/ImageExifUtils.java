/*
 * Converts between rotation angles and EXIF orientation constants in both directions. Only 0, 90,
 * 180 and 270 degrees have a mapping; anything else becomes ORIENTATION_NORMAL or 0 degrees.
 */
package com.daltarix.image.ext;

import android.media.ExifInterface;

/**
 * EXIF回転情報の変換クラス
 */
public final class ImageExifUtils
{
	public static final int INVALID = -1;
	public static final int INFINITY = Integer.MAX_VALUE;
	
	/**
	 * 角度をEXIFのorientation値に変換する。
	 * 
	 * @param degrees 角度（0, 90, 180, 270）
	 * @return EXIFのorientation値（該当しない場合は ORIENTATION_NORMAL）
	 */
	public static int degreesToExifOrientation(float degrees)
	{
		int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
		// Angles are compared through ImageUtils.floatEquals, and an angle matching none of the
		// four keeps ORIENTATION_NORMAL.
		if (!ImageUtils.floatEquals(degrees, 0))
		{
			if (ImageUtils.floatEquals(degrees, 90))
			{
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
			}
			else if (ImageUtils.floatEquals(degrees, 180))
			{
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
			}
			else if (ImageUtils.floatEquals(degrees, 270))
			{
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
			}
		}
		return exifOrientation;
	}
	
	/**
	 * 角度をEXIFのorientation値に変換する。負の角度は0～359に正規化する。
	 * 
	 * @param degrees 角度
	 * @return EXIFのorientation値（該当しない場合は ORIENTATION_NORMAL）
	 */
	public static int degreesToExifOrientation(int degrees)
	{
		int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
		// Adding 360 before the modulo brings negative angles into range: -90 becomes 270
		// (ORIENTATION_ROTATE_270), and 450 becomes 90. Values below -360 stay negative and fall
		// through to ORIENTATION_NORMAL.
		int rotation = (degrees + 360) % 360;
		
		if (rotation != 0)
		{
			if (rotation == 90)
			{
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
			}
			else if (rotation == 180)
			{
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
			}
			else if (rotation == 270)
			{
				exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
			}
		}
		
		return exifOrientation;
	}
	
	/**
	 * EXIFのorientation値を角度に変換する。
	 * 
	 * @param exifOrientation The exif orientation.
	 * @return 回転角度（該当しない場合は0）
	 */
	public static float exifOrientationToDegrees(int exifOrientation)
	{
		// Mirrored orientations and any other value map to 0, so callers such as ThumbnailImage
		// skip rotation for them.
		float rotation = 0;
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			rotation = 90;
		}
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			rotation = 180;
		}
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			rotation = 270;
		}
		return rotation;
	}
}
