/*
 * Stand-in for the download library's manager (com.b.a.c_2, a shrunk DownloadManager): each added
 * task is fetched over HttpURLConnection on a pool of the configured size into "<id hash>.part" in
 * the cache folder (resumed with a Range request when partial downloads are kept), then moved into
 * the save folder under the task's name. a(task) forgets a task; b(task, listener) cancels it and
 * that listener hears no more of it; f() stops every task (their listeners hear onDownloadCanceled)
 * and the threads.
 */
package com.b.a;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    private static final String TAG = "DownloadManager";
    private static c_2 sInstance;

    private final Map<g, b_2> mTasks = new HashMap<>();
    private a_2 mConfig;
    private String mSavePath;
    private String mCachePath;
    private ExecutorService mPool;

    public static synchronized c_2 a() {
        if (sInstance == null) {
            sInstance = new c_2();
        }
        return sInstance;
    }

    public synchronized void a(a_2 config) {
        mConfig = config;
        mSavePath = config.savePath;
        mCachePath = config.cachePath;
        if (mPool == null) {
            mPool = Executors.newFixedThreadPool(config.threads);
        }
    }

    public synchronized void a(String savePath) {
        mSavePath = savePath;
    }

    public synchronized void b(String cachePath) {
        mCachePath = cachePath;
    }

    public synchronized void a(final g task, b_2 listener) {
        String id = mConfig.idCreator != null ? mConfig.idCreator.createId(task) : task.url;
        task.partFile = new File(mCachePath, Integer.toHexString(id.hashCode()) + ".part");
        task.savePath = new File(mSavePath, task.name).getPath();
        mTasks.put(task, listener);
        final boolean keep = mConfig.keepTasks;
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                download(task, keep);
            }
        });
    }

    public synchronized void a(g task) {
        mTasks.remove(task);
    }

    public synchronized void b(g task, b_2 listener) {
        if (mTasks.get(task) == listener) {
            mTasks.remove(task);
        }
        task.canceled = true;
    }

    public void f() {
        Map<g, b_2> stopped;
        synchronized (this) {
            stopped = new HashMap<>(mTasks);
            mTasks.clear();
            if (mPool != null) {
                mPool.shutdownNow();
                mPool = null;
            }
        }
        for (Map.Entry<g, b_2> entry : stopped.entrySet()) {
            entry.getKey().canceled = true;
            entry.getValue().onDownloadCanceled(entry.getKey());
        }
    }

    private synchronized b_2 listener(g task) {
        return mTasks.get(task);
    }

    private void download(g task, boolean keep) {
        HttpURLConnection connection = null;
        try {
            if (!keep) {
                task.partFile.delete();
            }
            long have = task.partFile.length();
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            }
            long length = connection.getContentLengthLong();
            task.size = length < 0 ? -1 : have + length;
            b_2 listener = listener(task);
            if (listener != null) {
                listener.onDownloadStart(task);
            }
            long done = have;
            long start = System.nanoTime();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.partFile, have > 0)) {
                byte[] buf = new byte[32 * 1024];
                for (int n; !task.canceled && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    listener = listener(task);
                    if (listener != null) {
                        long millis = Math.max(1, (System.nanoTime() - start) / 1000000);
                        listener.onDownloadUpdated(task, done, (done - have) * 1000 / millis);
                    }
                }
            }
            if (task.canceled) {
                return;
            }
            if ((task.size >= 0 && done != task.size) || !task.partFile.renameTo(new File(task.savePath))) {
                throw new IOException("incomplete: " + done + " of " + task.size);
            }
            listener = listener(task);
            if (listener != null) {
                listener.onDownloadSucceed(task);
            }
        } catch (IOException e) {
            Log.w(TAG, "download of " + task.url + " failed", e);
            b_2 listener = listener(task);
            if (!task.canceled && listener != null) {
                listener.onDownloadFailed(task);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
