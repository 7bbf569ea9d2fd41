/*
 * Restores a package from a backup file, turning a version-1 archive into a version-2 formatted
 * file before the backup manager reads it. Backup, acquire, release and future-task calls are
 * handed straight to the backup manager or its helper. In restorePackage, a version-1 file is
 * unzipped into a temp directory. A system app with a store file then becomes a text header plus a
 * deflated tar, built by a reader thread fed through a pipe. Any other case becomes the header
 * plus the raw apk.tar bytes. restorePackage sets mBakFile, which tarAttaches reads, and the temp
 * fields are deleted and cleared when each restore ends.
 */
package com.miui.backup.service;

import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.StringBuilderPrinter;

import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.Utils;
import com.miui.support.app.backup.BackupManager;
import com.miui.support.app.backup.BackupMeta;
import com.miui.support.app.backup.FullBackupProxy;
import com.miui.support.app.backup.IBackupServiceStateObserver;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BRManager {
    private static final String TAG = "Backup:BRManager";

    /**
     * Names of the entries created under the trans temp root while converting a version-1 archive.
     */
    private static final String TMP_TRANS_DIR = "_tmp_trans_dir";
    private static final String TMP_BAK_FILE = "_tmp_bak_file";
    private static final String TMP_MANIFEST = "_manifest";

    private Context mContext;
    private BackupManager mBackupManager;
    /**
     * The backup file of the current restore. tarAttaches takes the notes and mms attachment
     * directories from its parent directory.
     */
    private File mBakFile;
    /**
     * Temp unzip directory and converted output file for a version-1 restore. The finally block of
     * restorePackage deletes them and resets them to null.
     */
    private File mTmpTransDir;
    private File mTmpBakFile;

    BRManager(Context context) {
        mContext = context;
        mBackupManager = BackupManager.getBackupManager(context);
    }

    /**
     * Writes a five-line UTF-8 header, then copies apkFile byte for byte. For package "com.x" and
     * feature 3, the header is "MIUI BACKUP\n2\ncom.x\n3\n0\n".
     */
    private void buildFormattedFile3Part(String packageName, int feature, File formattedFile, File apkFile)
            throws IOException {
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        StringBuilder builder = new StringBuilder(1024);
        short version = 2;

        try {
            outputStream = new FileOutputStream(formattedFile);
            builder.append("MIUI BACKUP\n")
                    .append(version + "\n")
                    .append(packageName + "\n")
                    .append(String.valueOf(feature) + "\n")
                    .append(String.valueOf(0) + "\n");

            outputStream.write(builder.toString().getBytes("UTF-8"));

            inputStream = new FileInputStream(apkFile);
            byte[] tarBytes = new byte[1024];

            int count;
            // read returns -1 at end of file, which ends the copy. Each pass writes only the count
            // actually read.
            while ((count = inputStream.read(tarBytes)) > 0) {
                outputStream.write(tarBytes, 0, count);
            }

        } finally {
            if (outputStream != null) {
                outputStream.close();
            }

            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Writes the same MIUI header, then an Android backup header (format 2, compressed flag 1,
     * encryption "none"), then a deflated tar. The tar holds the manifest, the meta, the store
     * file and the attachments. backupToTar writes framed records into the pipe, and a reader
     * thread unframes them and copies them into the deflater.
     */
    private void buildFormattedFileSysApp(final String packageName, final int feature,
                                          File transDir, final File formattedFile, final File manifestFile, final File storeFile, BackupMeta meta)
            throws IOException, InterruptedException {
        StringBuilder builder;

        FileOutputStream fileOutputStream = null;
        ParcelFileDescriptor[] p = null;
        OutputStream finalOutput = null;
        Deflater deflater = null;
        short version = 2;

        try {
            fileOutputStream = new FileOutputStream(formattedFile);
            builder = new StringBuilder(1024);
            builder.append("MIUI BACKUP\n").append(version + "\n").append(packageName + "\n")
                    .append(String.valueOf(feature) + "\n").append(String.valueOf(0) + "\n")
                    .append("ANDROID BACKUP\n")
                    .append(2).append("\n")
                    .append(1).append("\n")
                    .append("none\n");

            fileOutputStream.write(builder.toString().getBytes("UTF-8"));
            // With a caller-supplied Deflater, closing the DeflaterOutputStream does not end it,
            // so the finally block calls end() itself.
            deflater = new Deflater(Deflater.BEST_COMPRESSION);
            // syncFlush is true, so flush() pushes all pending compressed data out to the file.
            finalOutput = new DeflaterOutputStream(fileOutputStream, deflater, true);
            final OutputStream pipeTarget = finalOutput;
            p = ParcelFileDescriptor.createPipe();
            final ParcelFileDescriptor readSide = p[0];
            final ParcelFileDescriptor writeSide = p[1];
            // Only the reader thread uses this copy buffer.
            final byte[] buffer = new byte[32 * 1024]; //32k

            // Serves as both the done flag and the monitor the main thread waits on. The flag is
            // checked in a loop, so a notify that comes before the wait is not lost.
            final AtomicBoolean latch = new AtomicBoolean(false);

            new Thread() {
                @Override
                public void run() {
                    // The reader holds the monitor for its whole run. The main thread's
                    // synchronized block therefore cannot enter until the reader has finished.
                    synchronized (latch) {
                        FileInputStream inputStream = null;
                        DataInputStream dataInputStream = null;
                        try {
                            inputStream = new FileInputStream(readSide.getFileDescriptor());
                            dataInputStream = new DataInputStream(inputStream);
                            while (true) {
                                // Each record starts with a 4-byte big-endian length. A length of
                                // zero or less, such as the four zero bytes written after the last
                                // tar entry, ends the stream.
                                int chunkTotal = dataInputStream.readInt();
                                if (chunkTotal <= 0) {
                                    break;
                                }
                                // A record longer than the buffer is copied in pieces. For
                                // example, 70000 bytes go as 32768, 32768 and 4464.
                                while (chunkTotal > 0) {
                                    int toRead = (chunkTotal > buffer.length) ? buffer.length
                                            : chunkTotal;
                                    // read may return fewer bytes than asked, so chunkTotal goes
                                    // down by the count actually read.
                                    int nRead = dataInputStream.read(buffer, 0, toRead);
                                    pipeTarget.write(buffer, 0, nRead);
                                    chunkTotal -= nRead;
                                }
                            }
                        } catch (IOException e) {
                            BackupLog.e(TAG, "IOException", e);
                            // Closing the read side makes further writes to the pipe fail instead
                            // of blocking.
                            try {
                                readSide.close();
                            } catch (IOException closeError) {
                                BackupLog.e(TAG, "IOException", closeError);
                            }
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    BackupLog.e(TAG, "IOException", e);
                                }
                            }

                            if (dataInputStream != null) {
                                try {
                                    dataInputStream.close();
                                } catch (IOException e) {
                                    BackupLog.e(TAG, "IOException", e);
                                }
                            }

                            // Set and notified in finally, so the waiting main thread also wakes
                            // after a read error.
                            latch.set(true);
                            latch.notify();
                        }
                    }
                }
            }.start();

            FullBackupDataOutput output = new FullBackupDataOutput(writeSide);
            // The manifest is written first, with a null domain. Then come the meta, the store
            // file under DOMAIN_BAK, and the attachments.
            FullBackupProxy.backupToTar(packageName, null, null, manifestFile.getParent(),
                    manifestFile.getAbsolutePath(), output);
            meta.writeToTar(mContext, output);
            FullBackupProxy.backupToTar(packageName, BackupManager.DOMAIN_BAK, null, storeFile.getParent(),
                    storeFile.getAbsolutePath(), output);
            tarAttaches(packageName, feature, transDir, storeFile, output);

            FileOutputStream pipeOut = null;
            try {
                pipeOut = new FileOutputStream(p[1].getFileDescriptor());
                // A zero length record that tells the reader loop to stop.
                pipeOut.write(new byte[]{0, 0, 0, 0});
            } finally {
                if (pipeOut != null) {
                    pipeOut.close();
                }
            }

            // Waits until the reader is done, so finalOutput is not closed while the reader is
            // still writing to it.
            synchronized (latch) {
                while (!latch.get()) {
                    latch.wait();
                }
            }
        } finally {
            // Closing finalOutput finishes the deflate stream and also closes fileOutputStream
            // under it. That is why fileOutputStream is closed directly only when the deflater
            // stream was never made.
            if (finalOutput != null) {
                try {
                    finalOutput.close();
                } finally {
                    deflater.end();
                }
            } else if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (p != null) {
                p[0].close();
                p[1].close();
            }
        }
    }

    /**
     * Writes the header-plus-raw-copy format, the fallback when no store file exists.
     */
    private void buildFormattedFileSysAppAs3Part(String packageName, int feature, File outFile, File srcFile)
            throws IOException {
        buildFormattedFile3Part(packageName, feature, outFile, srcFile);
    }

    /**
     * Turns an XML file into a flat map from element name to the text directly inside it. A
     * missing or null file gives an empty map. A later element with the same name overwrites an
     * earlier one. Whitespace between a start tag and a child tag is stored under the parent's
     * name. For example, <a>\n<b>x</b></a> gives a="\n" and b="x".
     */
    private HashMap<String, String> fomartToMapFromXml(File file) throws IOException, XmlPullParserException {
        HashMap<String, String> map = new HashMap<String, String>();
        if (file != null && file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(fileInputStream, "UTF-8");
                String name = null;
                int eventType = parser.getEventType();
                // Skips the prolog so that parsing starts at the root element.
                while (eventType != XmlPullParser.END_DOCUMENT && eventType != XmlPullParser.START_TAG) {
                    eventType = parser.next();
                }

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            break;
                        case XmlPullParser.END_TAG:
                            // Clearing the name means text after a closing tag is not put in the
                            // map.
                            name = null;
                            break;
                        case XmlPullParser.TEXT:
                            if (name != null) {
                                map.put(name, parser.getText());
                            }
                            break;
                    }

                    eventType = parser.next();
                }
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
        }
        return map;
    }

    /**
     * True when the framework has the eight-parameter backupPackage overload.
     */
    public static boolean supportSkippingData() {
        return BackupManagerHelper.supportSkippingData();
    }

    /**
     * Adds to the tar every entry of the attachment directory except descript.xml and the store
     * file, each under DOMAIN_ATTACH. Notes, and mms with feature 2, instead use a fixed directory
     * beside mBakFile. So restorePackage must set mBakFile first. listFiles returns null when the
     * directory is missing, and then nothing is added.
     */
    private void tarAttaches(String packageName, int feature, File attachDir, File storeFile, FullBackupDataOutput output) {
        if ("com.miui.notes".equals(packageName)) {
            attachDir = new File(mBakFile.getParent(), "note_attach");
        } else if ("com.android.mms".equals(packageName) && feature == 2) {
            attachDir = new File(mBakFile.getParent(), "mms_attach");
        }

        File[] attachFiles = attachDir.listFiles();
        if (attachFiles != null) {
            for (File file : attachFiles) {
                if (!file.getName().equals("descript.xml") && !file.getName().equals(storeFile.getName())) {
                    FullBackupProxy.backupToTar(packageName, BackupManager.DOMAIN_ATTACH, null, file.getParent(),
                            file.getAbsolutePath(), output);
                }
            }
        }
    }

    private void transFromV1ToV2File(String packageName, int feature, File transDir, File formattedFile, String bakFilePath)
            throws IOException, InterruptedException, XmlPullParserException, PackageManager.NameNotFoundException {
        // The manifest is written to this fixed temp path and deleted in finally, whichever branch
        // runs.
        String tmpManifestFilePath = Customization.getTransTempBackupRootPath();
        File manifestFile = new File(tmpManifestFilePath, TMP_MANIFEST);

        try {
            Utils.unZipBakFile(transDir, new File(bakFilePath));
            File descFile = null;
            // System apps are rebuilt from descript.xml and their store file. Other apps only need
            // apk.tar wrapped in the three-part format.
            if (Utils.isSystemApp(mContext, packageName)) {
                descFile = new File(transDir, "descript.xml");
                if (descFile.exists()) {
                    HashMap<String, String> map = fomartToMapFromXml(descFile);
                    BackupMeta meta = new BackupMeta();
                    meta.packageName = packageName;
                    meta.feature = feature;
                    meta.miuiVersion = map.get("miuiVersion");
                    // descript.xml gives only the MIUI version and the device. The app version and
                    // create time are set to zero values.
                    meta.appVersionCode = 0;
                    meta.appVersionName = "0";
                    meta.createTime = 0;
                    meta.deviceName = map.get("device");
                    meta.metaVersion = 1;
                    meta.version = 1;

                    if (map.get("appPackage") == null) {
                        throw new IOException("no appPackage in descript.xml");
                    }
                    File storeFile = new File(transDir, map.get("appPackage"));
                    // Rejects appPackage values that resolve outside the unzip directory, such as
                    // "../x".
                    if (!isInsideDir(transDir, storeFile)) {
                        throw new IOException("appPackage points outside " + transDir);
                    }

                    if (storeFile.exists()) {
                        // Uses the installed package's info, including signatures. If the package
                        // is not installed, NameNotFoundException propagates to restorePackage.
                        writeAppManifest(mContext.getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_SIGNATURES), new File(Customization.getTransTempBackupRootPath(), TMP_MANIFEST));
                        buildFormattedFileSysApp(packageName, feature, transDir, formattedFile, manifestFile, storeFile, meta);
                    } else {
                        BackupLog.v(TAG, "error, there's no store file build as 3 part");
                        File apkFile = new File(transDir, "apk.tar");
                        if (apkFile.exists()) {
                            buildFormattedFileSysAppAs3Part(packageName, feature, formattedFile, apkFile);
                        } else {
                            BackupLog.w(TAG, "error, there's no apk.tar");
                        }
                    }
                } else {
                    BackupLog.w(TAG, "error, there's no descript.xml");
                }
            } else {
                File apkFile = new File(transDir, "apk.tar");
                if (apkFile.exists()) {
                    buildFormattedFile3Part(packageName, feature, formattedFile, apkFile);
                } else {
                    BackupLog.w(TAG, "error, there's no apk.tar");
                }
            }
        } finally {
            Utils.deleteFile(manifestFile);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that /a/dir does not match /a/dir2/f. The directory itself is not counted as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Writes one value per line: manifest version 1, package name, versionCode, SDK level,
     * installer (empty if none), apk flag 0, signature count, then each signature as chars. The
     * bytes use the platform default charset.
     */
    private void writeAppManifest(PackageInfo pkg, File manifestFile) throws IOException {
        StringBuilder builder = new StringBuilder(4096);
        StringBuilderPrinter printer = new StringBuilderPrinter(builder);

        final int manifestVersion = 1;
        final int withApk = 0;
        printer.println(Integer.toString(manifestVersion));
        printer.println(pkg.packageName);
        printer.println(Integer.toString(pkg.versionCode));
        printer.println(Integer.toString(Build.VERSION.SDK_INT));

        String installerName = mContext.getPackageManager().getInstallerPackageName(pkg.packageName);
        printer.println((installerName != null) ? installerName : "");

        printer.println(Integer.toString(withApk));

        if (pkg.signatures == null) {
            printer.println(Integer.toString(0));
        } else {
            printer.println(Integer.toString(pkg.signatures.length));
            for (Signature sig : pkg.signatures) {
                printer.println(sig.toCharsString());
            }
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(manifestFile);
            fileOutputStream.write(builder.toString().getBytes());
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    public boolean acquire(IBackupServiceStateObserver observer) {
        return mBackupManager.acquire(observer);
    }

    /**
     * Arguments go to the helper in the same order, with true fixed in the seventh place.
     * isDefaultPath reaches the framework only when the eight-parameter overload exists.
     */
    public void backupPackage(String packageName, int feature, String filePath, String version, boolean encrypt,
                              boolean isDefaultPath, BackupManager.BackupRestoreListener listener) {
        BackupManagerHelper.backupPackage(mBackupManager, packageName, feature, filePath, version,
                encrypt, true, isDefaultPath, listener);
    }

    public void release(IBackupServiceStateObserver observer) {
        mBackupManager.release(observer);
    }

    /**
     * Every failure is reported to the listener, not thrown. An unknown version gives onError code
     * 4 and then onRestoreEnd. A caught exception gives code 1 and then onRestoreEnd.
     */
    public void restorePackage(String packageName, int feature, String storePath, String filePath,
                               BackupManager.BackupRestoreListener listener) {
        ParcelFileDescriptor restorefd = null;
        try {
            mBakFile = new File(filePath);
            // The version read from the file decides whether it must be converted or can be passed
            // on as is.
            int version = Utils.getBakFileVersion(mBakFile);
            switch (version) {
                case 1: {
                    String tmpTransRootPath = Customization.getTransTempBackupRootPath();
                    mTmpTransDir = new File(tmpTransRootPath, TMP_TRANS_DIR);
                    if (!mTmpTransDir.exists()) {
                        mTmpTransDir.mkdirs();
                    }
                    mTmpBakFile = new File(tmpTransRootPath, TMP_BAK_FILE);
                    transFromV1ToV2File(packageName, feature, mTmpTransDir, mTmpBakFile, filePath);
                    // If conversion only logged a warning and wrote no file, open throws
                    // FileNotFoundException, which the catch below reports as error code 1.
                    restorefd = ParcelFileDescriptor.open(mTmpBakFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    break;
                }

                case 2: {
                    restorefd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
                    break;
                }

                default:
                    BackupLog.w(TAG, "unknown version");
                    if (listener != null) {
                        listener.onError(packageName, feature, 4);
                    }
            }

            // restorefd is null only in the unknown-version case, and there the listener has
            // already had onError.
            if (restorefd != null) {
                mBackupManager.restoreFile(restorefd, storePath, true, listener);
            } else {
                BackupLog.w(TAG, "restorefd is null");
                if (listener != null) {
                    listener.onRestoreEnd(packageName, feature);
                }
            }
        } catch (IOException | XmlPullParserException | PackageManager.NameNotFoundException
                | InterruptedException e) {
            BackupLog.e(TAG, e.getClass().getSimpleName(), e);
            if (listener != null) {
                listener.onError(packageName, feature, 1);
                listener.onRestoreEnd(packageName, feature);
            }
        } finally {
            // Temp files are removed and the fields reset, so nothing from this restore carries
            // into the next call.
            Utils.deleteFile(mTmpTransDir);
            Utils.deleteFile(mTmpBakFile);
            mTmpTransDir = null;
            mTmpBakFile = null;
            if (restorefd != null) {
                try {
                    restorefd.close();
                } catch (IOException e) {
                    BackupLog.e(TAG, "IOException", e);
                }
            }
        }
    }

    public void setFutureTask(List<String> futureTask) {
        mBackupManager.setFutureTask(futureTask);
    }

}
