package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;

/**
 * Two-level cache: an in-memory LruCache built in init, and a disk cache opened only on first use.
 */
public class ImageCache {
    private static final String            TAG = "ImageCache";
    /**
     * Sizes are in bytes: 5MB is 5,242,880 and 50MB is 52,428,800.
     */
    private static final int    DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5; // 5MB
    private static final int    DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50; // 50MB
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT =
            Bitmap.CompressFormat.JPEG;
    private static final int    DEFAULT_COMPRESS_QUALITY = 80;
    private static final boolean    DEFAULT_MEM_CACHE_ENABLED = true;
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;
    private ImageCacheParams mImageCacheParams;
    private Context mContext;
    private DiskImageCache mDiskCache;
    private LruCache<String, Bitmap> mMemoryCache;

    private void init(Context context, ImageCacheParams imageCacheParams) {
        this.mContext = context;
        this.mImageCacheParams = imageCacheParams;

        if (imageCacheParams.memoryCacheEnabled) {
            // The limit is in bytes because sizeOf reports each bitmap's size. When the memory
            // cache is disabled, mMemoryCache stays null and every memory-cache method does
            // nothing.
            mMemoryCache = new LruCache<String, Bitmap>(imageCacheParams.memCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Null bitmaps count as 0 bytes so they cannot distort the byte total.
                    return bitmap == null ? 0 : ImageCacheUtils.getBitmapSize(bitmap);
                }

            };
        }
    }

    public ImageCache(Context context, ImageCacheParams imageCacheParams) {
        init(context, imageCacheParams);
    }

    public ImageCache(Context context, String uniqueName) {
        init(context, new ImageCacheParams(uniqueName));
    }

    private Context getContext() {
        return this.mContext;
    }

    /**
     * The params object is kept by reference. memCacheSize is read only in the constructor, but
     * the disk fields are read on the first getDiskImageCache call. Changes made after the disk
     * cache opens have no effect.
     */
    public static class ImageCacheParams {
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public String uniqueName;
        public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;
        public boolean memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
        public boolean diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
        public boolean clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;

        /**
         * Uses the 5MB memory cache and the defaults above: 50MB on disk, JPEG at quality 80.
         */
        public ImageCacheParams(String uniqueName) {
            this(uniqueName, DEFAULT_MEM_CACHE_SIZE);
        }

        public ImageCacheParams(String uniqueName, int memCacheSize) {
            this.uniqueName = uniqueName;
            this.memCacheSize = memCacheSize;
        }
    }

    /**
     * 增加一个位图到内存缓存
     * Add a bitmap to memory cache
     * @param data Unique identifier for the bitmap to store
     * @param value The bitmap to store
     */
    public void addBitmapToMemCache(String data, Bitmap value) {
        // A null key or bitmap is dropped silently.
        if (data == null || value == null) {
            return;
        }

        if (mMemoryCache != null) {
            mMemoryCache.put(data, value);
        }
    }

    /**
     * 增加文件到磁盘缓存
     * Add a file to disk cache
     * @param data Unique identifier for the bitmap to store
     * @param filePath Path to the file to store
     */
    public void addFileToDiskCache(String data, String filePath) {
        // This check may open the disk cache, so the first call does disk I/O.
        if (data == null || filePath == null || getDiskImageCache() == null) {
            return;
        }
        getDiskImageCache().put(data, filePath);
    }

    /**
     * Add a bitmap to disk cache
     * @param data Unique identifier for the bitmap to store
     * @param bitmap Bitmap to store
     */
    public void addBitmapToDiskCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null || getDiskImageCache() == null) {
            return;
        }

        getDiskImageCache().put(data, bitmap);
    }

    /**
     * 设置压缩选项
     * Add a bitmap to disk cache with given compress options
     * @param data              Unique identifier for the bitmap to store
     * @param bitmap            Bitmap to store
     * @param compressFormat    Bitmap compress format
     * @param quality           Bitmap compress quality (0-100)
     */
    public void addBitmapToDiskCache(String data, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        if (data == null || bitmap == null || getDiskImageCache() == null) {
            return;
        }
        getDiskImageCache().put(data, bitmap, compressFormat, quality);
    }

    /**
     * Get bitmap from memory cache
     * @param data Unique identifier for lookup key
     * @return Bitmap if found in cache, null otherwise
     */
    public Bitmap getBitmapFromMemCache(String data) {
        if (mMemoryCache != null) {
            Bitmap memBitmap = mMemoryCache.get(data);
            if (memBitmap != null) {
                return memBitmap;
            }
        }

        return null;
    }

    /**
     * Get bitmap from disk cache
     * @param data Unique identifier for lookup key
     * @param maxWidth      max width of bitmap
     * @param maxHeight     max height of bitmap
     * @param config        bitmap config
     * @return Bitmap if found in cache, null otherwise
     */
    public Bitmap getBitmapFromDiskCache(String data, int maxWidth, int maxHeight, Bitmap.Config config) {

        // Null means either a miss or no usable disk cache; callers cannot tell which.
        if (getDiskImageCache() != null) {
            Bitmap ret = getDiskImageCache().get(data, maxWidth, maxHeight, config);
            return ret;
        }

        return null;
    }

    /**
     * get bitmap by key from disk cache
     * @param data          key
     * @param maxWidth      max width of bitmap
     * @param maxHeight     max height of bitmap
     * @param config        bitmap config
     * @return Bitmap if found in cache, null if there is no disk cache
     * @throws OutOfMemoryError
     * @throws IOException
     */
    public Bitmap getBitmapFromDiskCacheWithError(String data, int maxWidth, int maxHeight, Bitmap.Config config) throws OutOfMemoryError, IOException {
        // Null here only means there is no disk cache; read failures reach the caller as
        // exceptions.
        return getDiskImageCache() == null ? null : getDiskImageCache().getWithError(data, maxWidth, maxHeight, config);
    }

    /**
     * Synchronized so concurrent first calls open the disk cache only once. A null result from
     * openCache is not remembered, so each later call tries to open it again.
     */
    public synchronized DiskImageCache getDiskImageCache() {
        if (this.mDiskCache != null) {
            return mDiskCache;
        }
        if (mImageCacheParams.diskCacheEnabled) {
            final File diskCacheDir = getDiskCacheDir(getContext(), mImageCacheParams.uniqueName);
            if (mImageCacheParams.diskCacheEnabled) {
                mDiskCache = DiskImageCache.openCache(getContext(), diskCacheDir, mImageCacheParams.diskCacheSize);

                if (mDiskCache != null) {
                    mDiskCache.setCompressParams(mImageCacheParams.compressFormat, mImageCacheParams.compressQuality);
                    // The clear runs once per successful open, before any entry is read or
                    // written.
                    if (mImageCacheParams.clearDiskCacheOnStart) {
                        mDiskCache.clearCache();
                    }
                }
            }
        }

        return mDiskCache;
    }

    /**
     * Calling this may open the disk cache.
     */
    public DiskLruCache getDiskLruCache() {
        return this.getDiskImageCache() == null ? null : this.getDiskImageCache().getDiskLruCache();
    }

    /**
     * Clears both the memory and disk cache associated with this ImageCache object.  Note that
     * this includes disk access so this should not be executed on the main/UI thread.
     */
    public void clearCaches() {

        // The disk cache is opened here if needed, only so that it can be cleared.
        if (getDiskImageCache() != null) {
            getDiskImageCache().clearCache();
        }
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * Clears the memory cache associated with this ImageCache object.
     */
    public void clearMemCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * Trim memory cache
     * @param maxSize Maximum size of the memory cache.
     */
    public void trimMemCache(int maxSize) {
        // maxSize is in bytes, the same unit as memCacheSize. Entries are evicted until the total
        // fits, but the cache's own limit is unchanged.
        if (mMemoryCache != null) {
            mMemoryCache.trimToSize(maxSize);
        }
    }


    public LruCache<String, Bitmap> getMemoryCache() {
        return mMemoryCache;
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     * @param context   The context to use
     * @param uniqueName    A unique directory name to append to the cache dir
     * @return The cache dir
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        final String cachePath =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !ImageCacheUtils.isExternalStorageRemovable() ?
                        ImageCacheUtils.getExternalCacheDir(context).getPath() :
                        context.getCacheDir().getPath();
        // For example, a cache root of /data/cache and the name "thumbs" give /data/cache/thumbs.
        return new File(cachePath + File.separator + uniqueName);
    }
}
