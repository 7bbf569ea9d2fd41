/*
 * Scans three places for backup folders and turns each entry into a BackupDescriptor: the local
 * paths from Customization, an SMB share that is mounted first if needed, and a USB volume. Each
 * source has its own task field, listener field and executor, and follows the same cycle. A load
 * call stores the listener and starts an AsyncTask if none is running; with forceLoad it instead
 * marks the running task canceled and in need of a reload. On finish, a canceled result is
 * dropped, a requested reload starts a new task, and otherwise the task and listener are cleared.
 */
package com.miui.backup;

import android.content.Context;
import android.os.AsyncTask;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * for now local backups loaded is exclusive.
 * that is every time LocalBackupsLoader only one can run.
 */
public class BackupLoader {
    private static final String TAG = "Backup:BackupLoader";

    /**
     * One listener per source; a later load call replaces it, so only the most recent caller hears
     * the result.
     */
    private OnLocalBackupLoadedListener mOnLocalBackupLoadedListener;
    private OnRouterBackupsLoadedListener mOnRouterBackupsLoadedListener;
    private OnUsbBackupLoadedListener mOnUsbBackupLoadedListener;

    /**
     * Non-null while a task for that source is running or about to be replaced; the load and
     * finish methods treat null as idle.
     */
    private LocalBackupsLoader mLocalBackupsLoader;
    private RouterBackupsLoader mRouterBackupsLoader;
    private UsbBackupsLoader mUsbBackupsLoader;

    private SmbMountManager mSmbMountManager;
    private Context mContext;
    private static BackupLoader sInstance;

    /**
     * Stores the application context rather than the one passed in, since the single instance is
     * held in a static field.
     */
    private BackupLoader(Context context) {
        mContext = context.getApplicationContext();
        mSmbMountManager = SmbMountManager.getInstance(mContext);
    }

    public static synchronized BackupLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BackupLoader(context);
        }
        return sInstance;
    }

    /**
     * Core size 0, at most one thread and an unbounded queue, so a source's tasks run one after
     * another and the thread ends after 5 idle seconds.
     */
    private Executor sLocalLoaderExecutor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private Executor sRouterLoaderExecutor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private Executor sUsbLoaderExecutor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Runs on the main thread from onPostExecute. For example, loadLocalBackups(false, A) starts
     * T1, then loadLocalBackups(true, B) flags T1. When T1 ends, B does not get its possibly
     * partial list and T2 starts. When T2 ends, B gets the full list and both fields are cleared.
     */
    private void onLocalBackupLoaded(ArrayList<BackupDescriptor> descriptors) {
        if (!mLocalBackupsLoader.mIsCanceled && mOnLocalBackupLoadedListener != null) {
            mOnLocalBackupLoadedListener.onLocalBackupLoaded(descriptors);
        }
        if (mLocalBackupsLoader.mNeedReload) {
            mLocalBackupsLoader = new LocalBackupsLoader();
            mLocalBackupsLoader.executeOnExecutor(sLocalLoaderExecutor);
        } else {
            mLocalBackupsLoader = null;
            mOnLocalBackupLoadedListener = null;
        }
    }

    /**
     * Follows the same cycle as the local method. A failed SMB mount arrives here as an empty,
     * uncanceled list, so the listener is told there are no backups.
     */
    private void onRouterBackupLoaded(ArrayList<BackupDescriptor> descriptors) {
        if (!mRouterBackupsLoader.mIsCanceled && mOnRouterBackupsLoadedListener != null) {
            mOnRouterBackupsLoadedListener.onRouterBackupLoaded(descriptors);
        }
        if (mRouterBackupsLoader.mNeedReload) {
            mRouterBackupsLoader = new RouterBackupsLoader();
            mRouterBackupsLoader.executeOnExecutor(sRouterLoaderExecutor);
        } else {
            mRouterBackupsLoader = null;
            mOnRouterBackupsLoadedListener = null;
        }
    }

    /**
     * Follows the same cycle; an unmounted USB volume likewise gives the listener an empty list.
     */
    private void onUsbBackupLoaded(ArrayList<BackupDescriptor> descriptors) {
        if (!mUsbBackupsLoader.mIsCanceled && mOnUsbBackupLoadedListener != null) {
            mOnUsbBackupLoadedListener.onUsbBackupLoaded(descriptors);
        }
        if (mUsbBackupsLoader.mNeedReload) {
            mUsbBackupsLoader = new UsbBackupsLoader();
            mUsbBackupsLoader.executeOnExecutor(sUsbLoaderExecutor);
        } else {
            mUsbBackupsLoader = null;
            mOnUsbBackupLoadedListener = null;
        }
    }

    public interface OnLocalBackupLoadedListener {
        void onLocalBackupLoaded(ArrayList<BackupDescriptor> descriptors);
    }

    public interface OnRouterBackupsLoadedListener {
        void onRouterBackupLoaded(ArrayList<BackupDescriptor> descriptors);
    }
    public interface OnUsbBackupLoadedListener {
        void onUsbBackupLoaded(ArrayList<BackupDescriptor> descriptors);
    }

    /**
     * Without forceLoad, a running task is left alone and only the listener changes, so the new
     * listener gets that task's result. With it, the flags make the finish method drop the result
     * and start over. Repeated forced calls still cause just one restart.
     */
    public void loadLocalBackups(boolean forceLoad, OnLocalBackupLoadedListener listener) {
        mOnLocalBackupLoadedListener = listener;
        if (mLocalBackupsLoader == null) {
            mLocalBackupsLoader = new LocalBackupsLoader();
            mLocalBackupsLoader.executeOnExecutor(sLocalLoaderExecutor);
        } else if (forceLoad) {
            mLocalBackupsLoader.mIsCanceled = true;
            mLocalBackupsLoader.mNeedReload = true;
        }
    }

    public void loadRouterBackups(boolean forceLoad, OnRouterBackupsLoadedListener listener) {
        mOnRouterBackupsLoadedListener = listener;
        if (mRouterBackupsLoader == null) {
            mRouterBackupsLoader = new RouterBackupsLoader();
            mRouterBackupsLoader.executeOnExecutor(sRouterLoaderExecutor);
        } else if (forceLoad) {
            mRouterBackupsLoader.mIsCanceled = true;
            mRouterBackupsLoader.mNeedReload = true;
        }
    }

    public void loadUsbBackups(boolean forceLoad, OnUsbBackupLoadedListener listener) {
        mOnUsbBackupLoadedListener = listener;
        if (mUsbBackupsLoader == null) {
            mUsbBackupsLoader = new UsbBackupsLoader();
            mUsbBackupsLoader.executeOnExecutor(sUsbLoaderExecutor);
        } else if (forceLoad) {
            mUsbBackupsLoader.mIsCanceled = true;
            mUsbBackupsLoader.mNeedReload = true;
        }
    }

    private class LocalBackupsLoader extends AsyncTask<Void, Void, ArrayList<BackupDescriptor>> {
        /**
         * Volatile because the load methods set it while doInBackground reads it on the executor
         * thread; mNeedReload is read only in the finish methods.
         */
        private volatile boolean mIsCanceled = false;
        private boolean mNeedReload = false;

        @Override
        protected ArrayList<BackupDescriptor> doInBackground(Void... params) {
            ArrayList<BackupDescriptor> backupItems = new ArrayList<BackupDescriptor>();

            // Each listed path is scanned one level deep; a path that is not a folder, or whose
            // listing returns null, adds nothing.
            ArrayList<String> backupPathList = Customization.getBackupPathList(mContext);
            for (String path : backupPathList) {
                // Cancel is checked for each path and each entry, so a flagged task stops soon and
                // returns a partial list, which the finish method drops.
                if (mIsCanceled) {
                    break;
                }
                File dir = new File(path);
                if (dir.isDirectory()) {
                    File[] fileList = dir.listFiles();
                    if (fileList != null) {
                        for (File file : fileList) {
                            if (mIsCanceled) {
                                break;
                            }

                            BackupDescriptor descriptor = null;
                            // An entry that fails to resolve is logged and left out, and so is one
                            // that resolves to null, so one bad folder does not stop the scan.
                            try {
                                descriptor = BackupDescriptor.resolvBackupDescriptorInDir(file);
                            } catch (Exception e) {
                                BackupLog.e(TAG, "descriptor resolve error", e);
                            }
                            if (descriptor != null) {
                                backupItems.add(descriptor);
                            }
                        }
                    }
                }
            }
            return backupItems;
        }

        @Override
        protected void onPostExecute(ArrayList<BackupDescriptor> result) {
            onLocalBackupLoaded(result);
        }
    }

    private class RouterBackupsLoader extends AsyncTask<Void, Void, ArrayList<BackupDescriptor>> {

        private volatile boolean mIsCanceled = false;
        private boolean mNeedReload = false;

        @Override
        protected ArrayList<BackupDescriptor> doInBackground(Void... params) {
            ArrayList<BackupDescriptor> backupItems = new ArrayList<BackupDescriptor>();
            // Mounts the share only when it is not already mounted; if mounting fails, the scan
            // ends with an empty list.
            if (!mSmbMountManager.isSmbMounted()) {
                if (!mSmbMountManager.mountSmb()) {
                    return backupItems;
                }
            }

            File dir = new File(Customization.getSmbBackupRootPath(mContext));
            if (dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                if (fileList != null) {
                    for (File file : fileList) {
                        // A canceled scan returns at once with what it has found so far, which the
                        // finish method drops.
                        if (mIsCanceled) {
                            return backupItems;
                        }
                        BackupDescriptor descriptor = null;
                        try {
                            descriptor = BackupDescriptor.resolvBackupDescriptorInDir(file);
                        } catch (Exception e) {
                            BackupLog.e(TAG, "descriptor resolve error", e);
                        }
                        if (descriptor != null) {
                            backupItems.add(descriptor);
                        }
                    }
                }
            }

            return backupItems;
        }

        @Override
        protected void onPostExecute(ArrayList<BackupDescriptor> result) {
            onRouterBackupLoaded(result);
        }
    }

    private class UsbBackupsLoader extends AsyncTask<Void, Void, ArrayList<BackupDescriptor>> {

        private volatile boolean mIsCanceled = false;
        private boolean mNeedReload = false;

        @Override
        protected ArrayList<BackupDescriptor> doInBackground(Void... params) {
            ArrayList<BackupDescriptor> backupItems = new ArrayList<BackupDescriptor>();
            // With no USB volume mounted, nothing is scanned.
            if (!StorageHelper.getInstance().isUsbVolumeMounted()) {
                return backupItems;
            }

            File dir = new File(Customization.getUsbBackupRootPath());
            if (dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                if (fileList != null) {
                    for (File file : fileList) {
                        if (mIsCanceled) {
                            return backupItems;
                        }
                        BackupDescriptor descriptor = null;
                        try {
                            descriptor = BackupDescriptor.resolvBackupDescriptorInDir(file);
                        } catch (Exception e) {
                            BackupLog.e(TAG, "descriptor resolve error", e);
                        }
                        if (descriptor != null) {
                            backupItems.add(descriptor);
                        }
                    }
                }
            }
            return backupItems;
        }

        @Override
        protected void onPostExecute(ArrayList<BackupDescriptor> result) {
            onUsbBackupLoaded(result);
        }
    }
}
