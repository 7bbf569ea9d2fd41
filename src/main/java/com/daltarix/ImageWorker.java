package com.daltarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.daltarix.image.BaseImage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory cache,
 * running the work in a background thread and setting a placeholder image.
 */
public class ImageWorker {
    /**
     * Cap on concurrently counted tasks; once reached, loadImage only logs and leaves the view as
     * it is.
     */
    private static final String TAG = "ImageWorker";

    private static final int FADE_IN_TIME = 200;

    private static final int ACTIVE_TASK_CNT = 60;
    /**
     * Changed only in onPreExecute, onCancelled and onPostExecute, which AsyncTask runs on the
     * main thread, so it needs no lock as long as loadImage is also called there.
     */
    private static int sTaskInstanceCnt = 0;
    /**
     * Maps each key to the first String instance seen for it, so that tasks for equal keys
     * synchronize on one shared object.
     */
    private static Map<String, String> mLocks = new HashMap<String, String>();

    protected ImageCache mImageCache = null;
    private Bitmap mLoadingBitmap = null;
    private boolean mFadeInBitmap = true;
    private boolean mLoadingBitmapCrossFade = false;
    protected Context mContext = null;
    private static final int STATE_RESUMED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;
    private int mState = STATE_RESUMED;
    // image views waiting for their image while the worker is paused
    private LruCache<ImageView, BaseImage> pendingMap = new LruCache<ImageView, BaseImage>(
            50);

    public ImageWorker(Context context) {
        // Keeps the application context so the worker does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the same instance for equal keys, e.g. two tasks for "a.jpg-100X100" lock on one
     * object even if their key strings are different objects. A null key gives null.
     */
    private static synchronized String getLock(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        String lock = mLocks.get(cacheKey);

        if (lock == null) {
            mLocks.put(cacheKey, cacheKey);
            lock = cacheKey;
        }

        return lock;
    }

    /**
     * A memory-cache hit is shown at once. If a task for the same key is already bound to the
     * view, nothing is done. While paused, the placeholder is shown and the request is queued.
     * Otherwise a background task is started.
     */
    @SuppressLint("NewApi")
    public void loadImage(BaseImage img, ImageView imageView) {
        if (mState == STATE_STOPPED) {
            Log.v(TAG, "the worker is stopped");
            return;
        }

        Bitmap value = null;

        if (mImageCache != null) {
            value = mImageCache.getBitmapFromMemCache(img.getMemCacheKey());
        }

        if (value != null) {
            // Bitmap found in memory cache
            img.processImageView(imageView, value);
            imageView.setImageBitmap(value);
            // Drops any queued request so a later resume cannot overwrite this image.
            pendingMap.remove(imageView);
        } else if (cancelPotentialWork(img.getMemCacheKey(), imageView)) {
            if (mState == STATE_PAUSED) {
                if (img.getLoadingBitmap() != null) {
                    imageView.setImageBitmap(img.getLoadingBitmap());
                } else if (mLoadingBitmap != null) {
                    imageView.setImageBitmap(mLoadingBitmap);
                }
                // A later request for the same view replaces this entry.
                put(imageView, img);
            } else if (sTaskInstanceCnt < ACTIVE_TASK_CNT) {
                final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
                Bitmap defaultBmp = null;
                if (img.getLoadingBitmap() != null) {
                    defaultBmp = img.getLoadingBitmap();
                } else if (mLoadingBitmap != null) {
                    defaultBmp = mLoadingBitmap;
                }

                // Without a placeholder, the view keeps showing its current bitmap instead of
                // going blank.
                if (defaultBmp == null) {
                    Drawable dr = imageView.getDrawable();
                    if (dr != null && dr instanceof BitmapDrawable) {
                        defaultBmp = ((BitmapDrawable) dr).getBitmap();
                    }
                }
                final AsyncDrawable asyncDrawable = new AsyncDrawable(
                        mContext.getResources(), defaultBmp, task);
                // Must be set before execute, since the task only binds its result while the
                // view's drawable still points to it.
                imageView.setImageDrawable(asyncDrawable);

                // Tasks run in parallel; tasks for the same key are serialized by getLock in
                // doInBackground.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img);
            } else {
                Log.e(TAG, "image work runs too much tasks.");
            }
        }
    }

    /**
     * Removes only a queued request; a running task is stopped with cancelWork.
     */
    public void cancel(ImageView imgView) {
        pendingMap.remove(imgView);
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is
     * running.
     * 
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is
     * running.
     * 
     * @param resId
     */
    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                resId);
    }

    /**
     * Adds an {@link ImageCache} to this {@link ImageWorker} to handle memory
     * bitmap caching.
     * 
     * @param memCache
     *            The cache to use.
     */
    public void setImageCache(ImageCache memCache) {
        mImageCache = memCache;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the
     * background thread.
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void setLoadingBitmapCrossFade(boolean crossFade) {
        mLoadingBitmapCrossFade = crossFade;
    }

    /**
     * The main process method, which will be called by the ImageWorker in the
     * AsyncTask background thread.
     * 
     * @param img
     *            The image to load the bitmap for
     * @return The loaded bitmap, or null on failure
     */
    protected Bitmap processBitmap(Context context, BaseImage img) {
        Bitmap bmp = null;
        try {
            // Out of memory here empties the memory cache and yields null for this image.
            bmp = img.getBitmap(context, mImageCache);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            mImageCache.clearMemCache();
        }
        return bmp;
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     * 
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {

        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute.
            bitmapWorkerTask.cancel(true);
            final BaseImage bitmapData = bitmapWorkerTask.img;

            Log.v(TAG,
                    " cancelWork - cancelled work for "
                            + (bitmapData == null ? null : bitmapData
                                    .getMemCacheKey()));
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same key. The download is not stopped in that
     * case.
     */
    public static boolean cancelPotentialWork(String imgKey, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        // img is set only once doInBackground starts. Until then, an existing task is neither
        // matched nor cancelled, but its result is dropped because the view no longer points to
        // it.
        if (bitmapWorkerTask != null && bitmapWorkerTask.img != null) {
            final String bitmapKey = bitmapWorkerTask.img.getMemCacheKey();

            // If bitmapKey is not null, then it represents the value that this
            // ImageView is potentially attached to. We're not cancelling the
            // task in that case because the value is the same.
            if (bitmapKey != null && bitmapKey.equals(imgKey)) {
                return false;
            } else {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
                Log.v(TAG, " cancelWork - cancelled work for " + imgKey);
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView
     *            Any imageView
     * @return Retrieve the currently active work task (if any) associated with
     *         this imageView. null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                // May be null once the weakly held task has been collected.
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that it asynchronously process the image.
     */
    private class BitmapWorkerTask extends AsyncTask<BaseImage, Void, Bitmap> {
        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private BaseImage img;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Balanced by exactly one decrement, in onCancelled or in onPostExecute.
            sTaskInstanceCnt++;
        }

        @Override
        protected void onCancelled(Bitmap bmp) {
            sTaskInstanceCnt--;
        }
        
        /**
         * Background processing.
         */
        @Override
        protected Bitmap doInBackground(BaseImage... imgs) {
            img = imgs[0];
            Bitmap bmp = null;

            // Tasks for the same key are serialized on a shared lock
            final String lock = getLock(img.getMemCacheKey());
            // A null or empty key skips loading, and the task returns null.
            if (!TextUtils.isEmpty(lock)) {
                synchronized (lock) {
                    // Another task may have loaded the bitmap in the meantime
                    bmp = mImageCache != null ? mImageCache.getBitmapFromMemCache(img
                            .getMemCacheKey()) : null;

                    // If the bitmap was not found in the cache and this task
                    // has not been cancelled by another thread and the
                    // ImageView that was originally bound to this task is
                    // still bound back to this task and the worker is not
                    // stopped, then call the main process method
                    if (bmp == null && !isCancelled()
                            && getAttachedImageView() != null
                            && mState != STATE_STOPPED) {
                        // Runs only under the key's lock, so one key is never decoded twice at the
                        // same time.
                        bmp = processBitmap(mContext, img);
                    }

                    // If the bitmap was processed and the image cache is
                    // available, then add the processed bitmap to the cache
                    // for future use.
                    if (bmp != null && mImageCache != null) {
                        // Cached even if this task was cancelled meanwhile, so the next request
                        // for the key hits memory.
                        mImageCache.addBitmapToMemCache(img.getMemCacheKey(),
                                bmp);
                    }
                }
            }

            return bmp;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute(Bitmap bmp) {
            sTaskInstanceCnt--;
            // if cancel was called on this task or the worker is stopped
            // then we're done
            if (isCancelled() || mState == STATE_STOPPED) {
                // A cancelled or stopped result is not bound, though it may already have been
                // cached.
                bmp = null;
            }

            final ImageView imageView = getAttachedImageView();
            if (bmp == null || imageView == null) {
                return;
            }

            // Per-image hook, called before the bitmap is set.
            img.processImageView(imageView, bmp);

            setImageBitmap(imageView, bmp);
        }

        /**
         * Returns the ImageView associated with this task as long as the
         * ImageView's task still points to this task as well. Returns null
         * otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            if (imageView == null) {
                return null;
            }

            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work
     * is in progress. Contains a reference to the actual worker task, so that
     * it can be stopped if a new binding is required, and makes sure that only
     * the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the view's drawable does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Called when the processing is complete and the final bitmap should be set
     * on the ImageView.
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (mFadeInBitmap) {
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(mContext.getResources(), bitmap) });
            // Cross-fade also fades out the first layer while the bitmap fades in.
            td.setCrossFadeEnabled(mLoadingBitmapCrossFade);

            imageView.setImageDrawable(td);
            // Fades from the first layer to the bitmap over FADE_IN_TIME ms.
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void pause() {
        mState = STATE_PAUSED;
    }

    public void resume() {
        mState = STATE_RESUMED;
        // Replays requests queued while paused.
        bind();
    }

    public void stop() {
        mState = STATE_STOPPED;
        // Queued requests are dropped. Running tasks still finish but skip decoding and binding.
        clear();
    }

    private void put(ImageView imageView, BaseImage img) {
        pendingMap.put(imageView, img);
    }

    private void clear() {
        pendingMap.evictAll();
    }

    private void bind() {
        // Iterates a copy, since the loop removes entries and loadImage may queue them again.
        Map<ImageView, BaseImage> tempMap = pendingMap.snapshot();
        for (Map.Entry<ImageView, BaseImage> entry : tempMap.entrySet()) {
            BaseImage img = entry.getValue();
            ImageView imgView = entry.getKey();
            pendingMap.remove(imgView);
            // Skips views that have been given a real image since they were queued.
            if (!isUsed(imgView, img)) {
                loadImage(img, imgView);
            }
        }
    }

    /**
     * True when the view shows a bitmap that is neither placeholder. A drawable that is not a
     * BitmapDrawable, or no drawable, counts as unused, as does any view when no placeholder is set.
     */
    private boolean isUsed(ImageView imgView, BaseImage img) {
        if (mLoadingBitmap == null && img.getLoadingBitmap() == null) {
            return false;
        }
        Drawable dr = imgView.getDrawable();
        if (dr instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) dr).getBitmap();
            if (b != mLoadingBitmap && b != img.getLoadingBitmap()) {
                return true;
            }
        }
        return false;
    }
}
