/*
 * Loads a bitmap for a URL through three tiers: the shared disk cache, a fresh download streamed
 * into that cache, and as a last resort a download held only in memory. getBitmap drives this
 * order, and diskCacheDownloadFile and downloadFile share the same connection setup as
 * downloadOutputStream. A static LRU map, shared by all instances, remembers the disk key made for
 * each normalised URL. Progress and outcome reach callers through an optional DownloadHandler, and
 * finished bitmaps reach an optional LoadImageSuccessListener via processImageView.
 */
package com.daltarix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.daltarix.BitmapFilter;
import com.daltarix.DiskLruCache;
import com.daltarix.ImageCache;
import com.daltarix.image.wap.Wap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpImage implements BaseImage {
    private static final String TAG = HttpImage.class.getSimpleName();
    /**
     * Size used by the one-argument constructor, which passes 100 x 100 to the three-argument one.
     */
    public final static int DEFAULT_WIDTH = 100;
    public final static int DEFAULT_HEIGHT = 100;

    private static final String USER_AGENT = "User-Agent";
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.7; rv:20.0) Gecko/20100101 Firefox/20.0";

    private static final int CONNECTION_TIMEOUT = 10000; // 10 seconds
    private static final int READ_TIMEOUT= 15000; // 15 seconds

    /**
     * Values for DownloadResponse.result; only SUCCESS lets getBitmap re-read the disk cache.
     */
    private static final int DOWNLOAD_STATE_CANCEL = 1;
    private static final int DOWNLOAD_STATE_FAILED = 2;
    private static final int DOWNLOAD_STATE_SUCCESS = 3;

    /**
     * Static and shared by every instance, so all access goes through the synchronized block in
     * diskKey; sizeOf counts the byte length of each stored key, capping the map near 1 MiB of key
     * text.
     */
    private static final LruCache<String, String> url2keyMap = new LruCache<String, String>(1024 * 1024) {
        @Override
        protected int sizeOf(String key, String value) {
            return value == null ? 0 : value.getBytes().length;
        }
    };

    public static String RUBBISH_TOKEN = ";stok=";

    public int width;
    public int height;
    public Bitmap.Config config;
    public String url = "";
    public BitmapFilter filter = null;  //图片过滤器
    public boolean isBoundCircle = false;
    public Bitmap loadingBitmap;

    private DownloadHandler mDownloadHandler = null;
    private HashMap<String, String> requestProperties = new HashMap<String, String>();

    public interface LoadImageSuccessListener {
        public void successLoadImage(Bitmap bmp);
    }

    LoadImageSuccessListener loadListener;

    public HttpImage(String url) {
        this(url, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public HttpImage(String url, int sw, int sh) {
        this(url, sw, sh, null);
    }

    /**
     * A null config adds nothing to the memory key and is passed as-is to the disk cache decode.
     */
    public HttpImage(String _url, int _width, int _height, Bitmap.Config _config) {
        width = _width;
        height = _height;
        url = _url;
        config = _config;
    }

    public HttpImage(String _url, int _width, int _height, Bitmap.Config _config, boolean isBoundCircle) {
        width = _width;
        height = _height;
        url = _url;
        config = _config;
        this.isBoundCircle = isBoundCircle;
    }

    @Override
    public String getMemCacheKey() {
        // Width, height, filter and config are all part of the key, so one URL at two sizes gives
        // two memory entries; for example url "u", no filter, 100 x 100, null config gives
        // "u#width100height100".
        return url + "#" + (filter == null ? "" : filter.getId()) + "width" + width + "height" + height
                + (config == null ? "" : "config" + config);
    }

    @Override
    public String getDiskCacheKey() {
        // Unlike the memory key this depends only on the URL, so every size and filter of one
        // image shares one disk entry.
        return diskKey(url);
    }

    public static String diskKey(String url) {

        if (url.contains(RUBBISH_TOKEN)) {
            int start = url.indexOf(RUBBISH_TOKEN);
            if(start > 0) {
                int end = url.indexOf("/", start);
                if(end > 0) {
                    url = url.substring(0, start) + url.substring(end, url.length());
                } else {
                    url = url.substring(0, start);
                }
            }
        }

        synchronized (url2keyMap) {
            if (url == null) {
                throw new RuntimeException("Null url passed in");
            }

            String key = url2keyMap.get(url);
            if (key == null) {
                // The computed key is stored, so later calls for the same normalised URL skip this
                // computation until the LRU evicts the entry.
                key = DiskLruCache.getCommonUrlDiskKey(url);
                url2keyMap.put(url, key);
            }
            return key;
        }
    }

    @Override
    public Bitmap getBitmap(Context context, ImageCache cache) {
        Bitmap b = null;
        // A null or malformed URL returns null before any cache access or network work.
        if (!isValidUrl(url)) {
            return null;
        }
        try {
            // The disk cache gets the target width, height and config, so the bitmap is decoded at
            // the requested size.
            b = cache.getBitmapFromDiskCache(getDiskCacheKey(),width,height,config);

            if (b == null) {
                Log.v(TAG, "processBitmap - " + url);
                // Download the image to local disk
                final DiskLruCache diskCache = cache.getDiskLruCache();
                if (diskCache != null) {
                    Log.v(TAG, "processBitmap disk- " + url);
                    // Streams the response straight into the disk entry; on success the bitmap is
                    // decoded from disk rather than from memory, which keeps the sized decode
                    // path.
                    DownloadResponse resp = downloadFile(context, diskCache, url);
                    if (resp.result == DOWNLOAD_STATE_SUCCESS) {
                        // Try to decode the disk cache
                        b = cache.getBitmapFromDiskCache(getDiskCacheKey(),width,height,config);
                    }
                }
            }

            if (b == null) {
                // Fallback when there is no disk cache or the disk path failed; this decode
                // ignores width, height and config and yields the full-size image.
                byte[] result = downloadOutputStream(context, url);
                if (result != null) {
                    b =  BitmapFactory.decodeByteArray(result, 0, result.length);
                }
            }

            //对bitmap进行处理
            if (b != null && filter != null) {
                // When the filter returns a new bitmap, the original is not recycled here.
                Bitmap bmp = filter.filter(b, context);
                b = bmp;
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the method still returns b, which may be an unfiltered bitmap if
            // the error came from the filter.
            e.printStackTrace();
        }
        return b;
    }


    public DownloadResponse downloadFile(Context context, DiskLruCache cache, String url) {
        // Writes under the same key getBitmap reads from, so a success here makes the next disk
        // lookup hit.
        return diskCacheDownloadFile(context, url, getDiskCacheKey(), cache, mDownloadHandler);
    }

    @Override
    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    @Override
    public void processImageView(ImageView iv, Bitmap bmp) {
        // The ImageView is ignored; only the bitmap goes to the listener, if one is set.
        if (loadListener != null)
            loadListener.successLoadImage(bmp);
    }


    /**
     * 设置加载成功回调
     * @param loadListener
     */
    public void setLoadImageListener(LoadImageSuccessListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 设置下载过程回调监听
     * @param handler
     */
    public void setOnDownloadProgress(DownloadHandler handler){
        mDownloadHandler = handler;
    }

    private boolean isValidUrl(String url) {
        boolean isValid = false;
        if (url != null) {
            try {
                // The constructor throws for a malformed string or an unknown protocol, so this
                // checks syntax only, not reachability.
                new URL(url);
                isValid = true;
            } catch (MalformedURLException e) {
                isValid = false;
            }
        }
        return isValid;
    }

    private DownloadResponse diskCacheDownloadFile(Context context, String url, String key, DiskLruCache cache, DownloadHandler handler) {
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // When edit returns null nothing is written or opened, and the method falls through to
            // the failed response at the end.
            editor = cache.edit(key);
            if (editor != null) {
                // The editor's stream is wrapped in an 8 KiB buffer, so it has to be closed before
                // commit or buffered bytes would be lost.
                outputStream = new BufferedOutputStream(editor.newOutputStream(0),8 * 1024);
                snapshot = cache.get(key);
                final DownloadResponse downloadResult = downloadFile(context, url, outputStream, snapshot, handler);
                if(downloadResult.result == DOWNLOAD_STATE_SUCCESS){
                    outputStream.close();
                    editor.commit();
                    // committed, nothing left to abort
                    editor = null;
                    if (handler != null) {
                        // The handler gets a fresh snapshot read after commit, not the one taken
                        // before the download.
                        handler.onCompleted(cache.get(key));
                    }
                    return downloadResult;
                }else{
                    if (handler != null) {
                        handler.onFailed();
                    }
                }
            }
        } catch (IOException e) {
            if (handler != null) {
                handler.onFailed();
            }
            Log.e(TAG, " Error in downloadFile - " + url + " - ", e);
            // Returning here still runs the finally block, which releases the snapshot and aborts
            // the partly written entry.
            return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, e);
        } catch (Throwable t) {
            if (handler != null) {
                handler.onFailed();
            }
            Log.e(TAG, " Error in downloadFile - " + url + " - ", t);
        } finally {
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
            } catch (Throwable t) {
                Log.e(TAG, " Error in downloadFile - " + url + " - ", t);
            }
            try {
                // Reached on every failure path; closing before abort releases the file the editor
                // opened.
                if (editor != null && outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable t) {
                Log.e(TAG, " Error in downloadFile - " + url + " - ", t);
            }
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (Throwable t) {
                Log.e(TAG, " Error in downloadFile - " + url + " - ", t);
            }
        }
        // Reached when edit gave null, the download failed, or a non-IO Throwable was caught; each
        // gives a failed response with response code -1 and no exception.
        return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, null);
    }

    private DownloadResponse downloadFile(Context context, String url, OutputStream outputStream, DiskLruCache.Snapshot snapshot, DownloadHandler handler) {
        InputStream input = null;
        int responseCode = 0;
        long downloadBytes = 0;

        long beginTime = System.currentTimeMillis();
        Exception exception = null;
        try {
            URL urlObject = new URL(url);
            String onlineHost = urlObject.getHost();
            // Follow redirects
            HttpURLConnection.setFollowRedirects(true);

            HttpURLConnection urlConnection = null;
            // In the Wap branch the request goes to the address Wap.getUrl returns, and the
            // original host is sent in the X-Online-Host header.
            if (Wap.isChinaMobile(context)) {
                urlObject = new URL(Wap.getUrl(urlObject));
                urlConnection = (HttpURLConnection) urlObject.openConnection();
                urlConnection.setRequestProperty("X-Online-Host", onlineHost);
            } else {
                urlConnection = (HttpURLConnection) urlObject.openConnection();
            }
            urlConnection.setRequestProperty("User-Agent", DEFAULT_USER_AGENT);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            // Applied after the defaults, so an entry with the same header name replaces the
            // User-Agent or Connection value.
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                // inject anything needed in the header
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.connect();

            responseCode = urlConnection.getResponseCode();
            Log.i(TAG, "the response code is " + responseCode + ", connected in " + (System.currentTimeMillis() - beginTime));
            // HttpURLConnection gives -1 when the response is not valid HTTP; such a response is
            // treated as failed with nothing written.
            if (responseCode == -1) return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, exception);

            // May be -1 when the server sends no length; that value goes unchanged to onDownloaded
            // as the total.
            int totalBytes = urlConnection.getContentLength();
            // For error statuses such as 404, getInputStream throws an IOException, which the
            // catch below reports as a failed download.
            input = new DoneHandlerInputStream(urlConnection.getInputStream());

            Log.i(TAG, "content bytes " + totalBytes);

            byte[] b = new byte[10240];
            int numRead = 0;
            downloadBytes = 0;
            // Reads until end of stream whatever the declared length, so responses of unknown
            // length are saved in full.
            while ((numRead = input.read(b)) != -1) {
                outputStream.write(b, 0, numRead);
                downloadBytes += numRead;
                if (handler != null) {
                    handler.onDownloaded(downloadBytes, totalBytes);
                }
            }
            // The byte count is cast to int, so a body over Integer.MAX_VALUE bytes would report a
            // wrong size.
            return new DownloadResponse(responseCode, DOWNLOAD_STATE_SUCCESS, (int) downloadBytes, null);
        } catch (IOException e) {
            Log.e(TAG, "error to call url:" + url + " error:" + e.getMessage(), e);
            exception = e;
            return new DownloadResponse(responseCode, DOWNLOAD_STATE_FAILED, (int) downloadBytes, exception);
        } finally {
            Log.i(TAG, "http downloadFile to " + url + " cost " + (System.currentTimeMillis() - beginTime) + "ms, download size = " + downloadBytes);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载图片到内存，不经过磁盘缓存
     * @param url
     * @return
     */
    private byte[] downloadOutputStream(Context context, String url) {
        InputStream input = null;
        int responseCode = -1;
        long downloadBytes = 0;

        long beginTime = System.currentTimeMillis();

        byte[] result = null;

        try {
            URL urlObject = new URL(url);
            String onlineHost = urlObject.getHost();
            // Follow redirects
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection urlConnection = null;

            if (Wap.isChinaMobile(context)) {
                urlObject = new URL(Wap.getUrl(urlObject));
                urlConnection = (HttpURLConnection) urlObject.openConnection();
                urlConnection.setRequestProperty("X-Online-Host", onlineHost);
            } else {
                urlConnection = (HttpURLConnection) urlObject.openConnection();
            }
            urlConnection.setRequestProperty("User-Agent", DEFAULT_USER_AGENT);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                // inject anything needed in the header
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.connect();
            responseCode = urlConnection.getResponseCode();
            Log.i(TAG, "the response code is " + responseCode + ", connected in " + (System.currentTimeMillis() - beginTime));
            if (responseCode == -1) return null;
            int totalBytes = urlConnection.getContentLength();
            input = new DoneHandlerInputStream(urlConnection.getInputStream());
            Log.i(TAG, "content bytes " + totalBytes);
            // Unlike the disk path, a response with no declared length is rejected, so this path
            // cannot load such images.
            if (totalBytes < 0) {
                result = null;
                return null;
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[10240];
            downloadBytes = 0;
            // Each read is capped at the bytes still expected; for a length of 25000 the reads are
            // at most 10240, 10240 and 4520.
            while (downloadBytes < totalBytes) {
                int numRead = input.read(b, 0, (int) Math.min(b.length, totalBytes - downloadBytes));
                // An early end of stream leaves a short array, which BitmapFactory may fail to
                // decode, so getBitmap then gets null.
                if (numRead == -1) {
                    break;
                }
                buffer.write(b, 0, numRead);
                downloadBytes += numRead;
            }

            result = buffer.toByteArray();
            return result;
        } catch (IOException e) {
            Log.e(TAG, "error to call url:" + url + " error:" + e.getMessage(), e);
            return null;
        } finally {
            Log.i(TAG, "http downloadFile to " + url + " cost " + (System.currentTimeMillis() - beginTime) + "ms, download size = " + downloadBytes);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After the wrapped stream first reports end of stream, every later read returns -1 without
     * calling the wrapped stream again.
     */
    private static final class DoneHandlerInputStream extends FilterInputStream {

        private boolean done = false;

        /**
         * Creates a FilterInputStream
         * by assigning the  argument <code>in</code>
         * to the field <code>this.in</code> so as
         * to remember it for later use.
         *
         * @param in the underlying input stream, or <code>null</code> if
         *           this instance is to be created without an underlying stream.
         */
        public DoneHandlerInputStream(InputStream in) {
            super(in);
        }

        /**
         * Reads up to <code>byteCount</code> bytes from the input stream into the
         * byte array <code>buffer</code> starting at <code>byteOffset</code>.
         *
         * @param buffer     the byte array in which to store the read bytes.
         * @param byteOffset the offset in <code>buffer</code> to store the read bytes.
         * @param byteCount  the maximum number of bytes to store in <code>buffer</code>.
         * @return the number of bytes actually read or -1 if the end of the stream has been
         * reached.
         * @throws IOException if the stream is closed or another IOException occurs.
         */
        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            if (!done) {
                int result = super.read(buffer, byteOffset, byteCount);
                if (result != -1) {
                    return result;
                }
                done = true;
                return -1;
            }
            return -1;
        }
    }

    /**
     * onDownloaded is called after each chunk written to disk, onCompleted only after a successful
     * commit, and onFailed on any disk-path failure; the in-memory download calls none of them.
     */
    public static interface  DownloadHandler{
        public void onDownloaded(long downloadedBytes, long totalBytes);
        public void onCompleted(DiskLruCache.Snapshot snapshot);
        public void onFailed();
    }

    public static class DownloadResponse {

        public int responseCode = -1;
        public int downloadBytes = 0;
        /**
         * Every constructor call sets result, so CANCEL is only the field's initial value.
         */
        public int result = DOWNLOAD_STATE_CANCEL;
        public Exception e = null;

        public DownloadResponse(int responseCode, int result, int downloadBytes, Exception e) {
            this.responseCode = responseCode;
            this.result = result;
            this.downloadBytes = downloadBytes;
            this.e = e;
        }
    }
}
