/*
 * Estimates how much data a transfer would move by running five size-measuring tasks in parallel
 * on one thread pool and passing their progress to a single listener. A folder finder works out
 * which external-storage folders belong to which installed package. It streams each (package,
 * folder) pair to two consumers: the media sizer, which leaves those folders out of its image,
 * audio, video and document totals, and the SD data sizer, which measures them. An app sizer
 * predicts apk and data sizes per package on its own, and a final task waits until the other four
 * report done before announcing that prediction has finished. Media and SD data progress from the
 * worker threads is merged per key and forwarded at most once per 16 ms. start launches everything
 * once, after which per-package and per-category values can be queried, some of them blocking
 * until the value exists.
 */
package com.miui.backup.service;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.MutableBoolean;
import android.util.Pair;

import com.android.fileexplorer.service.IDirParse;
import com.android.fileexplorer.service.IQueryCallBack;
import com.miui.backup.BackupApp;
import com.miui.backup.BackupLog;
import com.miui.backup.BigDataTranser;
import com.miui.backup.Customization;
import com.miui.backup.PackageSizeUtil;
import com.miui.backup.R;
import com.miui.backup.StorageFileLoader;
import com.miui.backup.Utils;
import com.miui.backup.utils.Compat;
import com.miui.support.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener of every getter it creates, so their callbacks pass through the merging and
 * throttling below before they reach mOnSizePredictedListener.
 */
class TransItemSizeGetter implements OnSizePredictedListener {
    /**
     * Core and maximum size are equal and at least 5, so each of the five getters launched by
     * start gets a thread of its own; for example 2 CPUs give 5 threads and 8 CPUs give 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE = Math.max(CPU_COUNT + 1, 5);
    /**
     * Counts the getters in mSizeGetters; the final task waits for one fewer, the four measuring
     * ones.
     */
    private static final int NUMBER_OF_GETTERS = 5;
    private static final String OUTER_TAG = "TransItemSizeGetter";
    /**
     * Minimum gap in milliseconds between two forwarded batches on the media channel or on the SD
     * data channel.
     */
    private static final long UPDATE_PROGRESS_INTERVAL = 16;
    private Context mContext;
    /**
     * Shared by all five getters and by the extra SD data workers; with core equal to max and an
     * unbounded queue, tasks beyond the pool size wait in the queue instead of getting new
     * threads.
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private boolean mEverStartToCalculate;
    private boolean mIsCancelPredict;
    private boolean mIsFromMiAsist;
    /**
     * Time of the last forwarded SD data batch; volatile because it is reset from the final task's
     * callback thread while getter threads set it. A value of 0 makes the next call forward at
     * once.
     */
    private volatile long mLastUpdateAppSdSizeProgressTime;
    /**
     * Same role as the SD data timestamp, for the media channel.
     */
    private volatile long mLastUpdateMediaSizeProgressTime;
    /**
     * Progress items waiting to be forwarded, keyed by mCurPkg so a newer item replaces an older
     * one with the same key; each map also serves as its own lock.
     */
    private Map<String, TransSizeProgressItem> mMediaSizeProgressItems = new HashMap();
    private Map<String, TransSizeProgressItem> mAppSdSizeProgressItems = new HashMap();
    private OnSizePredictedListener mOnSizePredictedListener;
    private SizeGetter[] mSizeGetters;
    private AppFoldersGetter mAppFoldersGetter;
    private MediaSizeGetter mMediaSizeGetter;
    private AppSdDataSizeGetter mAppSdDataSizeGetter;
    private AppSizeGetter mAppSizeGetter;
    private WaitForAllGetter mWaitForAllGetter;

    TransItemSizeGetter(Context context, OnSizePredictedListener onSizePredictedListener) {
        mContext = context;
        mOnSizePredictedListener = onSizePredictedListener;

        // Counts down once per done report from the four getters wired to it below; each such
        // report also flushes pending progress and republishes the description of every getter
        // still running.
        mWaitForAllGetter = new WaitForAllGetter(mContext, mIsFromMiAsist, NUMBER_OF_GETTERS - 1, this) {
            @Override
            public void onPredecessorResultGot(Object result, boolean done) {
                super.onPredecessorResultGot(result, done);
                if (done) {
                    forcePublicProgressWhenSomeGetterDone();
                }
            }
        };

        mAppFoldersGetter = new AppFoldersGetter(mContext, mIsFromMiAsist, this);
        mMediaSizeGetter = new MediaSizeGetter(mContext, mIsFromMiAsist, this);
        mAppSizeGetter = new AppSizeGetter(mContext, mIsFromMiAsist, this);
        mAppSdDataSizeGetter = new AppSdDataSizeGetter(mContext, mIsFromMiAsist, this, mExecutor);
        mSizeGetters = new SizeGetter[]{
                mAppFoldersGetter,
                mMediaSizeGetter,
                mAppSizeGetter,
                mAppSdDataSizeGetter,
                mWaitForAllGetter
        };
        // The raw casts let WaitForAllGetter, whose input type is Object, be added where
        // addSuccessor expects the predecessor's own result type. Each of the four measuring
        // getters notifies it once, when its run ends.
        mAppFoldersGetter.addSuccessor((SizeGetter<Pair<String, String>, ?>) (SizeGetter) mWaitForAllGetter);
        mMediaSizeGetter.addSuccessor((SizeGetter<Void, ?>) (SizeGetter) mWaitForAllGetter);
        mAppSizeGetter.addSuccessor((SizeGetter<Void, ?>) (SizeGetter) mWaitForAllGetter);
        mAppSdDataSizeGetter.addSuccessor((SizeGetter<Void, ?>) (SizeGetter) mWaitForAllGetter);

        // Folder pairs found by the finder feed both the media sizer, which excludes them, and the
        // SD data sizer, which measures them; successors are notified in the order added, so the
        // final task hears of the finder's end before these two.
        mAppFoldersGetter.addSuccessor(mMediaSizeGetter);
        mAppFoldersGetter.addSuccessor(mAppSdDataSizeGetter);

        // Lets even core threads end after 10 idle seconds.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Resetting both timestamps makes the two empty calls forward at once, including any items
     * still buffered. Then each getter that is not done and has a description gets a placeholder
     * item carrying that description on the media channel; only the media and SD data getters
     * return one. The timestamp is reset before each send because all placeholders share one key
     * and would otherwise overwrite each other in the map.
     */
    private void forcePublicProgressWhenSomeGetterDone() {
        mLastUpdateMediaSizeProgressTime = 0;
        mLastUpdateAppSdSizeProgressTime = 0;
        onSdDataSizeGot(new ArrayList<TransSizeProgressItem>());
        onMediaSizeGot(new ArrayList<TransSizeProgressItem>());
        for (SizeGetter getter : mSizeGetters) {
            if (getter.isDone() || TextUtils.isEmpty(getter.getDescription())) {
                continue;
            }
            TransSizeProgressItem item = new TransSizeProgressItem();
            item.mCurPkg = "fake_pkg_name";
            item.mCurFileTitle = getter.getDescription();
            List<TransSizeProgressItem> list = new ArrayList<TransSizeProgressItem>();
            list.add(item);
            mLastUpdateMediaSizeProgressTime = 0;
            onMediaSizeGot(list);
        }
    }

    /**
     * Adds up the running totals the getters keep; totals of getters still running are partial.
     */
    private  long getTotalSize() {
        long sum = 0;
        for (SizeGetter getter : mSizeGetters) {
            sum += getter.getTotalSize();
        }
        return sum;
    }

    /**
     * Forwards cancellation to each getter in turn; each reacts in its own cancel override.
     */
    public void cancel() {
        BackupLog.i(OUTER_TAG, "cancel");
        for (SizeGetter getter : mSizeGetters) {
            getter.cancel();
        }
    }

    /**
     * Returns an empty array when the finder has recorded no folder for the package, including
     * before it has run.
     */
    public String[] getAppFolders(String packageName) {
        ArrayList arrayList = this.mAppFoldersGetter.getAppFolders(packageName);
        return arrayList != null ? (String[]) arrayList.toArray(new String[0]) : new String[0];
    }

    /**
     * Does not block: returns -1 while no size has been recorded for the package.
     */
    public long getAppSdDataSize(String packageName) {
        return this.mAppSdDataSizeGetter.getAppSdDataSize(packageName);
    }

    /**
     * Blocks while the app sizer lacks the package's value; see AppSizeGetter for when it returns.
     */
    public long getPredictedApkSize(String packageName) {
        return this.mAppSizeGetter.getPredictedApkSize(packageName);
    }

    public long getPredictedDataSize(String packageName) {
        return this.mAppSizeGetter.getPredictedDataSize(packageName);
    }

    /**
     * Blocks until media totals are stored or prediction is cancelled.
     */
    public long getPredictedMediaSize(String key) {
        return this.mMediaSizeGetter.getPredictedMediaSize(key);
    }

    public boolean isAppSdDataDone() {
        return this.mAppSdDataSizeGetter.isDone();
    }

    /**
     * True once the finder, media sizer and app sizer have all ended, whatever the state of the SD
     * data sizer.
     */
    public boolean isBaseDataDone() {
        return this.mAppFoldersGetter.isDone() && this.mMediaSizeGetter.isDone() && this.mAppSizeGetter.isDone();
    }

    @Override
    public void onAppSizeGot(List<TransSizeProgressItem> list) {
        this.mOnSizePredictedListener.onAppSizeGot(list);
    }

    @Override
    public void onMediaSizeGot(List<TransSizeProgressItem> list) {
        synchronized (this.mMediaSizeProgressItems) {
            for (TransSizeProgressItem transSizeProgressItem : list) {
                this.mMediaSizeProgressItems.put(transSizeProgressItem.mCurPkg, transSizeProgressItem);
            }
            if (SystemClock.elapsedRealtime() - mLastUpdateMediaSizeProgressTime > UPDATE_PROGRESS_INTERVAL) {
                List linkedList = new ArrayList();
                linkedList.addAll(this.mMediaSizeProgressItems.values());
                this.mOnSizePredictedListener.onMediaSizeGot(linkedList);
                this.mLastUpdateMediaSizeProgressTime = SystemClock.elapsedRealtime();
                this.mMediaSizeProgressItems.clear();
            }
        }
    }

    @Override
    public void onPredictSizeDone() {
        BackupLog.v(OUTER_TAG, "TransItemSizeGetter all done");
        this.mOnSizePredictedListener.onPredictSizeDone();
        this.mAppFoldersGetter.getTimeCost();
        this.mMediaSizeGetter.getTimeCost();
        this.mAppSizeGetter.getTimeCost();
        this.mAppSdDataSizeGetter.getTimeCost();
    }

    @Override
    public void onSdDataSizeGot(List<TransSizeProgressItem> list) {
        synchronized (this.mAppSdSizeProgressItems) {
            for (TransSizeProgressItem transSizeProgressItem : list) {
                this.mAppSdSizeProgressItems.put(transSizeProgressItem.mCurPkg, transSizeProgressItem);
            }
            if (SystemClock.elapsedRealtime() - mLastUpdateAppSdSizeProgressTime > UPDATE_PROGRESS_INTERVAL) {
                List linkedList = new ArrayList();
                linkedList.addAll(this.mAppSdSizeProgressItems.values());
                this.mOnSizePredictedListener.onSdDataSizeGot(linkedList);
                this.mLastUpdateAppSdSizeProgressTime = SystemClock.elapsedRealtime();
                this.mAppSdSizeProgressItems.clear();
            }
        }
    }

    public void setIsFromMiAsist(boolean isFromMiAsist) {
        this.mIsFromMiAsist = isFromMiAsist;
    }

    /**
     * Synchronized and guarded by mEverStartToCalculate, so only the first call launches work and
     * later calls do nothing. All getters share one package list instance.
     */
    public synchronized void start() {
        if (!this.mEverStartToCalculate) {
            this.mEverStartToCalculate = true;
            this.mIsCancelPredict = false;
            BackupLog.v(OUTER_TAG, "TransItemSizeGetter start");
            ArrayList pkgNameList = Utils.getPkgNameList(this.mContext);
            for (SizeGetter getter : this.mSizeGetters) {
                getter.setPackageList(pkgNameList);
            }
            // The WeChat folder is queued for measuring before any getter runs, so it is counted
            // even if the finder never reports it; case-insensitive deduplication drops a later
            // report of the same path.
            this.mAppSdDataSizeGetter.onPredecessorResultGot(new Pair("com.tencent.mm", Customization.WECHAT_SD_DIR), false);
            // Off MIUI the select page lists the SD card's top entries as files and asks their
            // sizes by path, so each is measured under its path.
            if (!Compat.isMiui()) {
                File[] topFiles = Environment.getExternalStorageDirectory().listFiles();
                if (topFiles != null) {
                    for (File file : topFiles) {
                        this.mAppSdDataSizeGetter.onPredecessorResultGot(new Pair(file.getAbsolutePath(), file.getAbsolutePath()), false);
                    }
                }
            }
            // Launched last, after the package list and seed folders are in place, so no getter
            // starts without them.
            for (SizeGetter getter : this.mSizeGetters) {
                this.mExecutor.execute(getter);
            }
        }
    }

    /**
     * Maps app labels to packages and asks the dir parse service which SD card folders belong to
     * which label. Each newly found (package, absolute folder) pair is passed to its successors as
     * it arrives.
     */
    private static class AppFoldersGetter extends SizeGetter<Void, Pair<String, String>> {
        /**
         * Label to package; when two packages share a label, only the later one in the package
         * list remains.
         */
        private HashMap<String, String> mAppLabelMap = new HashMap();
        private HashMap<String, ArrayList<String>> mTransAppFolders = new HashMap();
        private Object mSyncer = new Object();
        /**
         * Callbacks arrive on another thread while onCalculate waits on mSyncer; onQueryFinish
         * ends that wait.
         */
        private IQueryCallBack.Stub mCallBack = new IQueryCallBack.Stub() {
            @Override
            public void onQueryFinish() {
                synchronized (AppFoldersGetter.this.mSyncer) {
                    AppFoldersGetter.this.mSyncer.notify();
                }
            }

            @Override
            public boolean onQueryItem(String item, int index) {
                return false;
            }

            @Override
            public void onQueryItemEnd(String path, String appLabel) {
                // The path may be absolute or relative to external storage, and it is tried as
                // given first. Items whose label matches no listed package, or whose file does not
                // exist either way, are ignored.
                if (!TextUtils.isEmpty(appLabel)) {
                    File file = new File(path);
                    if (!file.exists()) {
                        file = new File(Environment.getExternalStorageDirectory(), path);
                    }
                    if (file.exists()) {
                        String packageName = AppFoldersGetter.this.mAppLabelMap.get(appLabel);
                        if (packageName != null) {
                            ArrayList arrayList = (ArrayList) AppFoldersGetter.this.mTransAppFolders.get(packageName);
                            if (arrayList == null) {
                                arrayList = new ArrayList();
                                arrayList.add(file.getAbsolutePath());
                                AppFoldersGetter.this.mTransAppFolders.put(packageName, arrayList);
                                AppFoldersGetter.this.notifySuccessors(new Pair(packageName, file.getAbsolutePath()));
                                return;
                            } else if ((path.indexOf(File.separator) != -1 && arrayList.contains(file.getParent())) || arrayList.contains(file.getAbsolutePath())) {
                                return;
                            } else {
                                arrayList.add(file.getAbsolutePath());
                                AppFoldersGetter.this.notifySuccessors(new Pair(packageName, file.getAbsolutePath()));
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartQuery(int count) {
            }
        };

        public AppFoldersGetter(Context context, boolean isFromMiAsist, OnSizePredictedListener onSizePredictedListener) {
            super(context, isFromMiAsist, onSizePredictedListener);
        }

        /**
         * Also wakes onCalculate if it is waiting for the query, so the getter can end without
         * onQueryFinish.
         */
        public synchronized void cancel() {
            super.cancel();
            synchronized (this.mSyncer) {
                this.mSyncer.notify();
            }
        }

        public ArrayList<String> getAppFolders(String packageName) {
            return (ArrayList) this.mTransAppFolders.get(packageName);
        }

        /**
         * The wait happens inside the same synchronized block that issues the query, so an
         * onQueryFinish that fires early blocks on mSyncer until wait releases it, and its notify
         * is not lost. Without a service, or with no folders to query, the method returns without
         * waiting; an exception is logged and the getter still ends normally.
         */
        protected void onCalculate() {
            if (!mIsCancelPredict) {
                for (String packageName : this.mPkgList) {
                    this.mAppLabelMap.put(Utils.getChinaLocalAppLabel(this.mContext, packageName), packageName);
                }
                if (!mIsCancelPredict) {
                    ArrayList appFolderOnSdcard = Utils.getAppFolderOnSdcard();
                    synchronized (this.mSyncer) {
                        try {
                            IDirParse service = DirParseSDK.getInstance(this.mContext).getService();
                            BackupLog.d(TAG, "dirParse = " + service);
                            if (!(appFolderOnSdcard.isEmpty() || service == null)) {
                                service.queryDirInfo(appFolderOnSdcard, this.mCallBack);
                                BackupLog.v(TAG, "doDirParseQuery WAIT");
                                this.mSyncer.wait();
                                BackupLog.v(TAG, "doDirParseQuery DONE");
                            }
                        } catch (Exception e) {
                            BackupLog.e(TAG, "doDirParseQuery exception", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Measures the folders queued by start and by the finder and adds up bytes per key, usually a
     * package name. It first tries du over all queued folders; if a du run fails, three Worker
     * loops take over and walk the folders level by level. Sizes are reported as progress per key
     * and, at the end, as a final value for every key.
     */
    private static class AppSdDataSizeGetter extends SizeGetter<Pair<String, String>, Void> {
        private static final int MAX_ARG_LENGTH = 20000;
        private static final int WORKER_CNT = 3;
        /**
         * Set once the finder reports done; until then the du phase and workers with an empty
         * queue wait for more folders.
         */
        private boolean mAllAppFoldersGot;
        private ThreadPoolExecutor mExecutor;
        /**
         * Lower-cased paths already queued, kept for the getter's lifetime so each path is
         * measured once.
         */
        private Set<String> mVisitedFolders = new HashSet();
        /**
         * Folders still to measure; every access in this class holds this getter's monitor.
         */
        private LinkedList<Pair<String, String>> mTransAppFolders = new LinkedList();
        /**
         * Bytes per key, added up over all folders of that key.
         */
        private HashMap<String, Long> mAppSdDataSize = new HashMap();

        /**
         * Several Workers share the queue: each takes one folder and measures its direct files
         * outside the lock. It then adds the folder's sub folders back to the queue, so a tree is
         * walked level by level across all workers.
         */
        private class Worker implements Runnable {
            // Sums the sizes of the files directly inside the folder and collects its sub folders.
            private long visit(String packageName, String path, ArrayList<String> subFolders) {
                File file = new File(path);
                long size = 0;
                if (file.exists()) {
                    if (file.isDirectory()) {
                        ArrayList<File> files = new ArrayList<File>();
                        File[] listFiles = file.listFiles();
                        if (listFiles != null) {
                            for (File child : listFiles) {
                                if (child.isDirectory()) {
                                    subFolders.add(child.getAbsolutePath());
                                } else {
                                    files.add(child);
                                }
                            }
                        }
                        for (File child : files) {
                            size += child.length();
                        }
                    } else {
                        // A plain file, such as a top-level entry queued by start, counts its own
                        // length.
                        size = file.length();
                    }
                }
                return size;
            }

            /**
             * Loops until cancelled, or until it finds the queue empty after the finder reported
             * done.
             */
            public void run() {
                BackupLog.i(AppSdDataSizeGetter.this.TAG, "AppSdDataSizeGetter Worker starts");
                while (true) {
                    Pair<String, String> pair = null;
                    synchronized (AppSdDataSizeGetter.this) {
                        if (AppSdDataSizeGetter.this.mIsCancelPredict) {
                            return;
                        }
                        if (AppSdDataSizeGetter.this.mTransAppFolders.isEmpty()) {
                            if (AppSdDataSizeGetter.this.mAllAppFoldersGot) {
                                return;
                            }
                            try {
                                // Woken by new folders from onPredecessorResultGot, by the done
                                // report, by other workers after each folder, or by cancel.
                                AppSdDataSizeGetter.this.wait();
                            } catch (InterruptedException e) {
                                BackupLog.w(AppSdDataSizeGetter.this.TAG, "interrupted while waiting for app folders", e);
                            }
                        } else {
                            pair = AppSdDataSizeGetter.this.mTransAppFolders.removeFirst();
                        }
                    }
                    if (pair != null) {
                        ArrayList<String> arrayList = new ArrayList<String>();
                        long visit = visit(pair.first, pair.second, arrayList);
                        synchronized (AppSdDataSizeGetter.this) {
                            Long previous = AppSdDataSizeGetter.this.mAppSdDataSize.get(pair.first);
                            // visit becomes the key's running total; for example 300 bytes
                            // recorded plus 200 found here stores 500, adds 200 to mTotalSize and
                            // reports 500 as progress.
                            visit += previous == null ? 0 : previous.longValue();
                            AppSdDataSizeGetter.this.mAppSdDataSize.put(pair.first, Long.valueOf(visit));
                            for (String subFolder : arrayList) {
                                AppSdDataSizeGetter.this.mTransAppFolders.add(new Pair<String, String>(pair.first, subFolder));
                            }
                            // Wakes waiting workers even when no sub folder was added, so they can
                            // see an empty queue with all folders got and stop.
                            AppSdDataSizeGetter.this.notifyAll();
                            AppSdDataSizeGetter.this.mTotalSize += visit - (previous == null ? 0 : previous.longValue());
                        }
                        AppSdDataSizeGetter.this.onSdDataSizeGot(pair.first, visit, false);
                    }
                }
            }
        }

        public AppSdDataSizeGetter(Context context, boolean isFromMiAsist, OnSizePredictedListener onSizePredictedListener, ThreadPoolExecutor threadPoolExecutor) {
            super(context, isFromMiAsist, onSizePredictedListener);
            this.mExecutor = threadPoolExecutor;
        }

        // Runs "du -s" over the folders in batches and reads "<kilobytes> <path>" lines from its output.
        private boolean fastVisit(LinkedList<Pair<String, String>> linkedList) {
            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<String> args = new ArrayList<String>();
            int batchStart = 0;
            boolean visited = false;
            for (int i = 0; i < linkedList.size(); i++) {
                stringBuilder.append(" ").append(linkedList.get(i).second);
                args.add(linkedList.get(i).second);
                // A batch closes once its joined paths reach MAX_ARG_LENGTH characters, or at the
                // last folder, which keeps each du command line bounded.
                if (stringBuilder.length() >= MAX_ARG_LENGTH || i + 1 >= linkedList.size()) {
                    // du and -s go to the front only after the batch's paths are collected.
                    args.add(0, "-s");
                    args.add(0, "du");
                    String[] command = args.toArray(new String[args.size()]);
                    args.clear();
                    stringBuilder.setLength(0);
                    BufferedReader bufferedReader = null;
                    Process process = null;
                    try {
                        // Error output is merged into the same stream, so message lines pass
                        // through the parser below; a line that does not start with a digit yields
                        // 0 and is compared whole as a path.
                        process = new ProcessBuilder(command).redirectErrorStream(true).start();
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String readLine;
                        while ((readLine = bufferedReader.readLine()) != null) {
                            String trim = readLine.trim();
                            long kiloBytes = 0;
                            int index = 0;
                            // Reads the leading digits as kilobytes; for the line "1536 /x" this
                            // gives 1536, a size of 1572864 and the path "/x". A line made only of
                            // digits resets index to 0, so the whole line is taken as the path.
                            while (true) {
                                if (index >= trim.length()) {
                                    index = 0;
                                    break;
                                }
                                char charAt = trim.charAt(index);
                                if ('0' > charAt || charAt > '9') {
                                    break;
                                }
                                kiloBytes = kiloBytes * 10 + (charAt - '0');
                                index++;
                            }
                            long size = 1024 * kiloBytes;
                            if (index < trim.length()) {
                                String path = trim.substring(index).trim();
                                for (int j = 0; j < linkedList.size(); j++) {
                                    Pair<String, String> folder = linkedList.get(j);
                                    // du prints each path as passed; the compare ignores case.
                                    // Only the first matching entry gets the size.
                                    if (path.equalsIgnoreCase(folder.second)) {
                                        synchronized (this) {
                                            Long previous = this.mAppSdDataSize.get(folder.first);
                                            this.mAppSdDataSize.put(folder.first, size + (previous == null ? 0 : previous.longValue()));
                                        }
                                        this.mTotalSize += size;
                                        BackupLog.i(this.TAG, "got size, pkg=" + folder.first + ", path=" + folder.second + ", size=" + size);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        BackupLog.w(this.TAG, "IOException while du", e);
                        // A failing batch makes the whole call report failure, even after earlier
                        // batches were counted. Folders of the counted batches are dropped from
                        // the list, so only the rest are handed back.
                        linkedList.subList(0, batchStart).clear();
                        return false;
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e2) {
                                BackupLog.w(this.TAG, "IOException while close", e2);
                            }
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    }
                    // Reached only when the batch ran without an IOException; batchStart then
                    // marks the first folder of the next batch.
                    visited = true;
                    batchStart = i + 1;
                }
            }
            // False only for an empty list, since any failure returns earlier.
            return visited;
        }

        private void onSdDataSizeGot(String packageName, long size, boolean done) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new TransSizeProgressItem(packageName, size, done));
            this.mOnSizePredictedListener.onSdDataSizeGot(arrayList);
        }

        /**
         * Detaches the current queue under the lock and puts a new list in its place, so folders
         * reported during the du run are kept for a later pass. On failure, the folders fastVisit
         * left in the list are added back behind those. An empty queue counts as success.
         */
        private boolean tryFastVisit() {
            LinkedList<Pair<String, String>> folders;
            synchronized (this) {
                if (!this.mTransAppFolders.isEmpty()) {
                    folders = this.mTransAppFolders;
                    this.mTransAppFolders = new LinkedList();
                } else {
                    folders = null;
                }
            }
            boolean succeeded;
            if (folders != null && !folders.isEmpty()) {
                succeeded = fastVisit(folders);
                if (!succeeded) {
                    synchronized (this) {
                        this.mTransAppFolders.addAll(folders);
                    }
                }
                BackupLog.i(this.TAG, "fastVisit succ=" + succeeded);
            } else {
                succeeded = true;
            }
            return succeeded;
        }

        public synchronized long getAppSdDataSize(String packageName) {
            Long size = this.mAppSdDataSize.get(packageName);
            return size == null ? -1 : size;
        }

        public String getDescription() {
            return BackupApp.getAppContext().getString(R.string.trans_calculating_app_sd_description);
        }

        /**
         * First measures whatever is already queued, then waits until the finder is done and
         * measures the rest with du. If either du pass fails, Workers take over without waiting
         * for the finder first, idling on the monitor until folders or the done report arrive.
         * Finally every listed package gets at least a 0 entry, and each entry is reported with
         * done set.
         */
        protected void onCalculate() {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            boolean tryFastVisit = tryFastVisit();
            if (tryFastVisit) {
                synchronized (this) {
                    // Loops so that a wake-up caused by a new folder does not end the wait; only
                    // the done report or cancel does.
                    while (!this.mAllAppFoldersGot && !this.mIsCancelPredict) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!this.mIsCancelPredict) {
                    tryFastVisit = tryFastVisit();
                }
            }
            if (!(tryFastVisit || this.mIsCancelPredict)) {
                // Resets the running total to the sizes already recorded; the workers add the rest.
                synchronized (this) {
                    long recorded = 0;
                    for (Long value : this.mAppSdDataSize.values()) {
                        recorded += value.longValue();
                    }
                    this.mTotalSize = recorded;
                }
                // Two workers go to the shared pool and a third runs on this thread. When the pool
                // has exactly five threads, the getters hold them all, so the pooled workers wait
                // in the queue until another getter ends; meanwhile the inline worker can drain
                // the queue alone.
                Future[] futureArr = new Future[2];
                for (int i = 0; i < futureArr.length; i++) {
                    futureArr[i] = this.mExecutor.submit(new Worker());
                }
                new Worker().run();
                // Waits for both pooled workers, so the final values below include all their
                // results.
                for (Future future : futureArr) {
                    try {
                        future.get();
                    } catch (InterruptedException | ExecutionException e2) {
                        BackupLog.w(this.TAG, "exception while waiting for sddata future", e2);
                    }
                }
            }
            HashMap<String, Long> sizes;
            synchronized (this) {
                for (String packageName : this.mPkgList) {
                    if (!this.mAppSdDataSize.containsKey(packageName)) {
                        this.mAppSdDataSize.put(packageName, Long.valueOf(0));
                    }
                }
                // A copy is taken so that listener calls run without holding this getter's
                // monitor.
                sizes = new HashMap<String, Long>(this.mAppSdDataSize);
            }
            long sizeSum = 0;
            for (Map.Entry<String, Long> entry : sizes.entrySet()) {
                sizeSum += entry.getValue().longValue();
                onSdDataSizeGot(entry.getKey(), entry.getValue().longValue(), true);
            }
            BackupLog.i(this.TAG, "AppSdDataSizeGetter sizeSum=" + sizeSum + ", costTime=" + (SystemClock.elapsedRealtime() - elapsedRealtime));
        }

        public synchronized void onPredecessorResultGot(Pair<String, String> pair, boolean done) {
            if (pair != null) {
                String packageName = pair.first;
                // Folders are deduplicated ignoring case, so a path reported twice or in another
                // case is measured once.
                String folder = pair.second;
                if (this.mVisitedFolders.add(folder.toLowerCase())) {
                    this.mTransAppFolders.add(new Pair(packageName, folder));
                    notifyAll();
                }
            }
            // The finder's done report ends the du phase's wait and lets workers stop once the
            // queue is empty.
            if (done) {
                this.mAllAppFoldersGot = true;
                notifyAll();
            }
        }
    }

    /**
     * Predicts apk and data size for each package in list order on its own thread. After each
     * package it stores both values and wakes callers blocked in the query methods.
     */
    private static class AppSizeGetter extends SizeGetter<Void, Void> {
        private HashMap<String, Long> mPredictedApkSize = new HashMap();
        private HashMap<String, Long> mPredictedDataSize = new HashMap();
        /**
         * Passed into PackageSizeUtil.calculatePredictedSize; cancel sets its value to true and
         * notifies on it.
         */
        private MutableBoolean mSyncer = new MutableBoolean(false);

        public AppSizeGetter(Context context, boolean isFromMiAsist, OnSizePredictedListener onSizePredictedListener) {
            super(context, isFromMiAsist, onSizePredictedListener);
        }

        public synchronized void cancel() {
            super.cancel();
            synchronized (this.mSyncer) {
                this.mSyncer.value = true;
                this.mSyncer.notify();
            }
        }

        public synchronized long getPredictedApkSize(String packageName) {
            Long size;
            size = this.mPredictedApkSize.get(packageName);
            // Only while the getter is not yet done, this blocks until the package's size is
            // stored, the getter finishes or prediction is cancelled. A size still missing
            // afterwards is logged and returned as 0.
            if (size == null && !isDone()) {
                while (size == null && !mIsCancelPredict && !isDone()) {
                    try {
                        // Woken by the notifyAll after each package in onCalculate, by cancel, and
                        // by run once the getter is done.
                        wait();
                    } catch (InterruptedException e) {
                        BackupLog.e(TAG, "InterruptedException", e);
                    }
                    size = this.mPredictedApkSize.get(packageName);
                }
            }
            if (size == null) {
                BackupLog.e(TAG, "has not got size for " + packageName);
                size = new Long(0);
            }
            return size;
        }

        /**
         * Follows the same waiting rules as getPredictedApkSize, reading the data size map.
         */
        public synchronized long getPredictedDataSize(String packageName) {
            Long size;
            size = this.mPredictedDataSize.get(packageName);
            if (size == null && !isDone()) {
                while (size == null && !mIsCancelPredict && !isDone()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        BackupLog.e(TAG, "InterruptedException", e);
                    }
                    size = this.mPredictedDataSize.get(packageName);
                }
            }
            if (size == null) {
                BackupLog.e(TAG, "has not got size for " + packageName);
                size = new Long(0);
            }
            return size;
        }

        protected void onCalculate() {
            BackupLog.v(TAG, "AppSizeGetter");
            for (int i = 0; i < this.mPkgList.size() && !this.mIsCancelPredict; i++) {
                String packageName = this.mPkgList.get(i);
                SystemClock.elapsedRealtime();
                // The pair's first value is stored as the data size and the second as the apk
                // size.
                Pair calculatePredictedSize = PackageSizeUtil.calculatePredictedSize(this.mContext, packageName, this.mSyncer);
                long longValue = ((Long) calculatePredictedSize.first).longValue();
                long longValue2 = ((Long) calculatePredictedSize.second).longValue();
                // Both maps are updated under one lock before notifyAll, so a woken caller sees
                // both values for the package.
                synchronized (this) {
                    this.mPredictedDataSize.put(packageName, Long.valueOf(longValue));
                    this.mPredictedApkSize.put(packageName, Long.valueOf(longValue2));
                    notifyAll();
                    this.mTotalSize += longValue + longValue2;
                }
                ArrayList arrayList = new ArrayList();
                arrayList.add(new TransSizeProgressItem(packageName, longValue2, longValue));
                this.mOnSizePredictedListener.onAppSizeGot(arrayList);
            }
            BackupLog.v(TAG, "appSize sum=" + this.mTotalSize);
        }
    }

    /**
     * Loads image, audio (with recorder files), video and document file lists, then, once the
     * finder is done, filters them, saves each list and stores one total per category key. Loading
     * overlaps with folder discovery; only filtering waits, because it must know every app folder
     * to exclude.
     */
    private static class MediaSizeGetter extends SizeGetter<Pair<String, String>, Void> {
        private static final String AUDIO_KEY = "files_for_backup_6";
        private static final int CACHE_IMAGE_SIZE_FILETER = 40960;
        private static final String DOC_KEY = "files_for_backup_8";
        private static final String IMAGE_KEY = "files_for_backup_5";
        private static final String VIDEO_KEY = "files_for_backup_7";
        /**
         * Opened by the finder's done report or by cancel; gates filtering in onCalculate.
         */
        private CountDownLatch mLatch;
        private HashMap<String, Long> mPredictedMediaSize;
        private HashMap<String, ArrayList<String>> mTransAppFolders;
        /**
         * Substrings that mark a small image as cache; the match is case-sensitive.
         */
        private static HashSet<String> sImgNameBlackList = new HashSet<String>();

        static {
            sImgNameBlackList.add("cache");
            sImgNameBlackList.add("thumbnail");
        }

        public MediaSizeGetter(Context context, boolean isFromMiAsist, OnSizePredictedListener onSizePredictedListener) {
            super(context, isFromMiAsist, onSizePredictedListener);
            this.mLatch = new CountDownLatch(1);
            this.mTransAppFolders = new HashMap();
            this.mPredictedMediaSize = new HashMap();
        }

        /**
         * Counts a file only if it is non-empty, lies under the SD root and outside every app
         * folder, and passes Utils.validateCharacterInXmlAndStat. When filterCacheImage is set, it
         * must also not be a small cache image. Each counted file is saved as a JSON string with
         * path and size, and the list is stored under key even when empty.
         */
        private long filterAndSave(ArrayList<Pair<String, Long>> arrayList, String key, boolean filterCacheImage) {
            long total = 0;
            ArrayList<String> arrayList2 = new ArrayList<String>();
            for (Pair<String, Long> pair : arrayList) {
                if (!(isSdFileUseless(pair.first, pair.second.longValue()) || !Utils.validateCharacterInXmlAndStat(pair.first) || (filterCacheImage && filtereddCacheImage(pair.first, pair.second.longValue())))) {
                    total += pair.second.longValue();
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("path", pair.first);
                        jSONObject.put("size", pair.second.longValue());
                        arrayList2.add(jSONObject.toString());
                    } catch (JSONException e) {
                        // the file stays counted but is left out of the saved list
                    }
                }
            }
            BigDataTranser.setListFiles(this.mContext, key, arrayList2);
            return total;
        }

        private boolean filtereddCacheImage(String path, long size) {
            // Only images under 40960 bytes can be dropped; for example a 10000-byte file whose
            // path contains cache is dropped, while the same file at 50000 bytes is kept.
            if (size < 40960) {
                Iterator it = sImgNameBlackList.iterator();
                while (it.hasNext()) {
                    if (path.contains((String) it.next())) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Empty files, files outside the sd root and files inside app folders are not counted as media.
        private synchronized boolean isSdFileUseless(String path, long size) {
            if (size == 0 || path == null || !path.startsWith(Customization.SD_ROOT_PATH)) {
                return true;
            }
            // Tests whether the path is, or lies inside, any folder from AppFoldersGetter. The
            // method is synchronized because those folders arrive on another thread.
            for (ArrayList arrayList : this.mTransAppFolders.values()) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String folder = (String) it.next();
                    // Appending the separator stops a folder from matching a sibling with a longer
                    // name; with folder /a/B, /a/B/x.jpg is excluded but /a/BC/x.jpg is not.
                    if (path.equals(folder) || path.startsWith(folder + File.separator)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void onMediaSizeGot(String key, String fileTitle, long size) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new TransSizeProgressItem(key, fileTitle, size));
            this.mOnSizePredictedListener.onMediaSizeGot(arrayList);
        }

        public synchronized void cancel() {
            super.cancel();
            this.mLatch.countDown();
        }

        public String getDescription() {
            return BackupApp.getAppContext().getString(R.string.trans_calculating_media_description);
        }

        /**
         * Only the four category keys are ever stored, so any other key returns only after cancel,
         * with 0. Waiters are woken by the notifyAll in onCalculate or by cancel.
         */
        public synchronized long getPredictedMediaSize(String key) {
            Long size = this.mPredictedMediaSize.get(key);
            while (size == null && !this.mIsCancelPredict) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    BackupLog.w(this.TAG, "interrupted while waiting for media size");
                }
                size = this.mPredictedMediaSize.get(key);
            }
            return size != null ? size.longValue() : 0;
        }

        protected void onCalculate() {
            final StringBuilder stringBuilder = new StringBuilder();
            // Progress carries the current category key from the shared builder, the file title
            // and size 0; the builder is reset before each category loads.
            StorageFileLoader.OnProgressListener onProgressListener = new StorageFileLoader.OnProgressListener() {
                @Override
                public void onProgress(String fileTitle) {
                    MediaSizeGetter.this.onMediaSizeGot(stringBuilder.toString(), fileTitle, 0);
                }
            };
            long imageTime;
            long audioTime;
            long videoTime;
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            ArrayList arrayList4 = new ArrayList();
            // Once cancelled, each remaining category is skipped, leaving its list empty and its
            // time 0; filtering and storing still run on whatever was gathered, so waiters get
            // values.
            if (!this.mIsCancelPredict) {
                imageTime = SystemClock.elapsedRealtime();
                stringBuilder.setLength(0);
                stringBuilder.append(IMAGE_KEY);
                arrayList = StorageFileLoader.getImageItems(this.mContext, onProgressListener);
                imageTime = SystemClock.elapsedRealtime() - imageTime;
                BackupLog.v(TAG, "get image list");
            } else {
                imageTime = 0;
            }
            if (!this.mIsCancelPredict) {
                audioTime = SystemClock.elapsedRealtime();
                stringBuilder.setLength(0);
                stringBuilder.append(AUDIO_KEY);
                arrayList2 = StorageFileLoader.getAudioItems(this.mContext, onProgressListener);
                arrayList2.addAll(StorageFileLoader.getRecorderFiles(this.mContext, onProgressListener));
                audioTime = SystemClock.elapsedRealtime() - audioTime;
                BackupLog.v(TAG, "get audio list");
            } else {
                audioTime = 0;
            }
            if (!this.mIsCancelPredict) {
                videoTime = SystemClock.elapsedRealtime();
                stringBuilder.setLength(0);
                stringBuilder.append(VIDEO_KEY);
                arrayList3 = StorageFileLoader.getVideoItems(this.mContext, onProgressListener);
                videoTime = SystemClock.elapsedRealtime() - videoTime;
                BackupLog.v(TAG, "get video list");
            } else {
                videoTime = 0;
            }
            long docTime;
            if (!this.mIsCancelPredict) {
                docTime = SystemClock.elapsedRealtime();
                stringBuilder.setLength(0);
                stringBuilder.append(DOC_KEY);
                arrayList4 = StorageFileLoader.getDocItems(this.mContext, onProgressListener);
                BackupLog.v(TAG, "get doc list");
                docTime = SystemClock.elapsedRealtime() - docTime;
            } else {
                docTime = 0;
            }
            try {
                // Waits for the finder's done report or cancel, so every app folder is known
                // before filtering.
                this.mLatch.await();
            } catch (InterruptedException e) {
                BackupLog.w(TAG, "interrupted while awaiting");
            }
            long imageSize = filterAndSave(arrayList, IMAGE_KEY, true);
            long audioSize = filterAndSave(arrayList2, AUDIO_KEY, false);
            long videoSize = filterAndSave(arrayList3, VIDEO_KEY, false);
            long docSize = filterAndSave(arrayList4, DOC_KEY, false);
            BackupLog.v(TAG, String.format("image=(%d, %d), audio=(%d, %d), video=(%d, %d), doc=(%d, %d)", new Object[]{Long.valueOf(imageSize), Long.valueOf(imageTime), Long.valueOf(audioSize), Long.valueOf(audioTime), Long.valueOf(videoSize), Long.valueOf(videoTime), Long.valueOf(docSize), Long.valueOf(docTime)}));
            // All four totals are stored together before notifyAll, so a woken caller finds its
            // key whichever it asked for.
            synchronized (this) {
                this.mPredictedMediaSize.put(IMAGE_KEY, Long.valueOf(imageSize));
                this.mPredictedMediaSize.put(AUDIO_KEY, Long.valueOf(audioSize));
                this.mPredictedMediaSize.put(VIDEO_KEY, Long.valueOf(videoSize));
                this.mPredictedMediaSize.put(DOC_KEY, Long.valueOf(docSize));
                notifyAll();
                this.mTotalSize = docSize + (((imageSize + audioSize) + videoSize) + 0);
            }
            // Final values are reported with no file title.
            onMediaSizeGot(IMAGE_KEY, null, imageSize);
            onMediaSizeGot(AUDIO_KEY, null, audioSize);
            onMediaSizeGot(VIDEO_KEY, null, videoSize);
            onMediaSizeGot(DOC_KEY, null, docSize);
        }

        /**
         * Records the folder under its package for exclusion; the finder's done report opens the
         * latch.
         */
        public synchronized void onPredecessorResultGot(Pair<String, String> pair, boolean done) {
            if (pair != null) {
                ArrayList arrayList = (ArrayList) this.mTransAppFolders.get(pair.first);
                if (arrayList == null) {
                    arrayList = new ArrayList();
                    this.mTransAppFolders.put(pair.first, arrayList);
                }
                arrayList.add(pair.second);
            }
            if (done) {
                this.mLatch.countDown();
            }
        }
    }

    /**
     * Base of every getter: run times onCalculate, tells successors it is done, then marks itself
     * done and wakes threads waiting on it. Params is the type it receives from predecessors and
     * Result the type it passes on.
     */
    private static abstract class SizeGetter<Params, Result> implements Runnable {
        protected String TAG;
        protected Context mContext;
        private volatile boolean mDone;
        protected volatile boolean mIsCancelPredict;
        protected boolean mIsFromMiAsist;
        protected OnSizePredictedListener mOnSizePredictedListener;
        protected ArrayList<String> mPkgList;
        /**
         * Filled by the outer constructor before start; each successor receives every intermediate
         * result and then one done report carrying null.
         */
        private ArrayList<SizeGetter<Result, ?>> mSuccessors = new ArrayList();
        private long mTimeCost;
        /**
         * Running byte total kept by each subclass and read by the outer getTotalSize.
         */
        protected long mTotalSize;

        public SizeGetter(Context context, boolean isFromMiAsist, OnSizePredictedListener onSizePredictedListener) {
            this.mContext = context;
            this.mIsFromMiAsist = isFromMiAsist;
            this.mOnSizePredictedListener = onSizePredictedListener;
            this.TAG = "TransItemSizeGetter:" + getClass().getSimpleName();
        }

        /**
         * Called while this getter's monitor is held, so successors' synchronized handlers run
         * nested inside it.
         */
        private synchronized void notifySuccessors(Result result, boolean done) {
            for (SizeGetter successor : this.mSuccessors) {
                successor.onPredecessorResultGot(result, done);
            }
        }

        public synchronized void addSuccessor(SizeGetter<Result, ?> sizeGetter) {
            this.mSuccessors.add(sizeGetter);
        }

        public synchronized void cancel() {
            this.mIsCancelPredict = true;
            notifyAll();
        }

        /**
         * Null means the getter shows no placeholder progress while it runs.
         */
        public String getDescription() {
            return null;
        }

        public long getTimeCost() {
            return this.mTimeCost;
        }

        public long getTotalSize() {
            return this.mTotalSize;
        }

        public boolean isDone() {
            return this.mDone;
        }

        protected synchronized void notifySuccessors(Result result) {
            notifySuccessors(result, false);
        }

        protected abstract void onCalculate();

        /**
         * Ignores predecessor results unless overridden.
         */
        public void onPredecessorResultGot(Params params, boolean done) {
        }

        /**
         * Successors get the done report before mDone is set, and the final notifyAll wakes
         * callers blocked in subclass query methods that check isDone.
         */
        public void run() {
            BackupLog.v(this.TAG, "SizeGetter starts");
            long elapsedRealtime = SystemClock.elapsedRealtime();
            onCalculate();
            this.mTimeCost = SystemClock.elapsedRealtime() - elapsedRealtime;
            notifySuccessors(null, true);
            synchronized (this) {
                this.mDone = true;
                notifyAll();
            }
            BackupLog.v(this.TAG, "SizeGetter timecost=" + this.mTimeCost + ", totalSize=" + getTotalSize());
        }

        /**
         * Called by start before run; onCalculate in several subclasses iterates this list.
         */
        public void setPackageList(ArrayList<String> arrayList) {
            this.mPkgList = arrayList;
        }
    }

    /**
     * Ends its run only after it has counted one done report per predecessor, then calls
     * onPredictSizeDone.
     */
    private static class WaitForAllGetter extends SizeGetter<Object, Void> {
        private CountDownLatch mLatch;
        private int mPredecessorCount = 0;

        /**
         * predecessorCount must equal the number of getters that add this one as a successor, four
         * in the outer constructor; a lower number ends the wait early and a higher one keeps it
         * waiting.
         */
        public WaitForAllGetter(Context context, boolean isFromMiAsist, int predecessorCount, OnSizePredictedListener onSizePredictedListener) {
            super(context, isFromMiAsist, onSizePredictedListener);
            this.mLatch = new CountDownLatch(predecessorCount);
        }

        public synchronized void cancel() {
            super.cancel();
            for (int i = 0; i < this.mPredecessorCount; i++) {
                this.mLatch.countDown();
            }
        }

        protected void onCalculate() {
            try {
                this.mLatch.await();
            } catch (InterruptedException e) {
                BackupLog.i(TAG, "interrupted while waiting for getters");
            } finally {
               // In finally, so the listener hears of the end even if the wait is interrupted.
               this.mOnSizePredictedListener.onPredictSizeDone();
            }
        }

        /**
         * Only done reports count; intermediate folder pairs from the finder are ignored.
         */
        public void onPredecessorResultGot(Object result, boolean done) {
            if (done) {
                this.mLatch.countDown();
            }
        }
    }
}
