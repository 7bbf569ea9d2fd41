/*
 * Stand-in for the vendor's system backup service and its client
 * (com.miui.support.app.backup.BackupManager). No system service runs here, so it does the
 * service's work itself: backupPackage writes a package's backup from the package's own files (its
 * manifest and meta, its APK at sourceDir, its data folder but cache, code_cache, no_backup and
 * lib) as the vendor header lines, the Android backup header (version 2, compressed, encryption)
 * and a deflated tar, and hands the file to the listener; with a password the deflated tar is
 * encrypted ("AES-256", then the lines salt, rounds and IV; AES/CBC with a PBKDF2 key of the
 * password); a package with its own agent in BackupAgentFactory (contacts, messages, notes, ...)
 * gets the agent's data instead of its folder; restoreFile reads such a file, with the same
 * password if it is encrypted, and writes the files back into the package's data folder. One
 * caller at a time holds the service (acquire/release); a caller turned away hears
 * onServiceStateIdle once it is released.
 */
package com.miui.support.app.backup;

import android.app.backup.FullBackup;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.miui.backup.agent.BackupAgentFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import mi.miui.app.backup.FullBackupAgent;

/**
 * All work runs on the caller's thread: backupPackage and restoreFile block until done and report
 * through the listener. begin() keeps the package, feature and listener in volatile fields so that
 * setCustomProgress, add and restoreTar can address the running job. acquire() and release() only
 * track the owner and the waiting list.
 */
public class BackupManager {
    public static final String DOMAIN_BAK = "bak";
    public static final String DOMAIN_ATTACH = "attach";

    private static final String TAG = "BackupManager";
    private static final String ENCRYPTION = "AES-256";
    private static final int ROUNDS = 10000;
    private static final int SALT_SIZE = 64;
    /** onError code for a backup or restore that failed on a file or a missing package. */
    private static final int ERR_IO = 1;
    private static final List<String> SKIPPED_DIRS = Arrays.asList("cache", "code_cache", "no_backup", "lib");
    private static BackupManager sInstance;

    private final Context mContext;
    private final ArrayList<IBackupServiceStateObserver> mWaiting = new ArrayList<>();
    private IBackupServiceStateObserver mOwner;
    private volatile String mPackage;
    private volatile int mFeature;
    private volatile BackupRestoreListener mListener;

    public interface BackupRestoreListener {
        void onBackupStart(String packageName, int feature);

        void onBackupDataTransaction(String packageName, int feature, ParcelFileDescriptor fd);

        void onBackupEnd(String packageName, int feature);

        void onError(String packageName, int feature, int error);

        void onCustomProgressChange(String packageName, int feature, int progType, long completed, long total);

        void onRestoreStart(String packageName, int feature);

        void onRestoreProgress(String packageName, int feature, long completed);

        void onRestoreEnd(String packageName, int feature);
    }

    protected BackupManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One service per app process: a new process (Application) finds it free, as a holder's death frees it. */
    public static synchronized BackupManager getBackupManager(Context context) {
        // A different application context replaces the instance, and with it its owner and waiting
        // list.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new BackupManager(context);
        }
        return sInstance;
    }

    /** A system package: its backup holds its data, not its APK. */
    public static boolean isSysAppForBackup(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags
                    & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized boolean acquire(IBackupServiceStateObserver observer) {
        if (mOwner == null || mOwner == observer) {
            mOwner = observer;
            return true;
        }
        if (!mWaiting.contains(observer)) {
            mWaiting.add(observer);
        }
        return false;
    }

    public void release(IBackupServiceStateObserver observer) {
        List<IBackupServiceStateObserver> idle;
        synchronized (this) {
            mWaiting.remove(observer);
            if (mOwner != observer) {
                return;
            }
            mOwner = null;
            idle = new ArrayList<>(mWaiting);
        }
        for (IBackupServiceStateObserver waiting : idle) {
            try {
                waiting.onServiceStateIdle();
            } catch (RemoteException e) {
                Log.w(TAG, "onServiceStateIdle failed", e);
            }
        }
    }

    /** The system service keeps the packages of a coming run from being started; this one starts none. */
    public void setFutureTask(List<String> packages) {
    }

    /** Progress that a package's own agent reports for the running backup. */
    public void setCustomProgress(int type, int progress, int total) {
        BackupRestoreListener listener = mListener;
        if (listener != null) {
            listener.onCustomProgressChange(mPackage, mFeature, type, progress, total);
        }
    }

    /** The APK goes in for a user app when backupApk is set, the data unless skipData is set. */
    public void backupPackage(String packageName, int feature, String password, String encryptedPassword,
                              boolean userApp, boolean backupApk, boolean skipData, BackupRestoreListener listener) {
        begin(packageName, feature, listener);
        listener.onBackupStart(packageName, feature);
        File tmp = new File(mContext.getCacheDir(), "backup_" + packageName + ".tmp");
        FullBackupAgent agent = BackupAgentFactory.newBackupAgent(mContext, packageName);
        try {
            writeBackup(tmp, packageInfo(packageName, agent != null), feature, userApp && backupApk, !skipData, agent,
                    password);
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(tmp, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                listener.onBackupDataTransaction(packageName, feature, fd);
            } finally {
                fd.close();
            }
        } catch (PackageManager.NameNotFoundException | IOException e) {
            Log.e(TAG, "backup of " + packageName + " failed", e);
            listener.onError(packageName, feature, ERR_IO);
        } finally {
            tmp.delete();
        }
        listener.onBackupEnd(packageName, feature);
        begin(null, 0, null);
    }

    /** Existing files are replaced only when overwrite is set. */
    public void restoreFile(ParcelFileDescriptor fd, String password, boolean overwrite, BackupRestoreListener listener) {
        String packageName = null;
        int feature = 0;
        try (InputStream raw = new BufferedInputStream(new FileInputStream(fd.getFileDescriptor()))) {
            BackupFileResolver.BackupFileMiuiHeader header = BackupFileResolver.readMiuiHeader(raw);
            if (header == null) {
                throw new IOException("no backup header");
            }
            packageName = header.apkName;
            feature = header.feature;
            begin(packageName, feature, listener);
            listener.onRestoreStart(packageName, feature);
            InputStream tar = raw;
            // The mark lets reset() return to just after the vendor header when the next line is
            // not the Android backup header.
            raw.mark(2048);
            if ("ANDROID BACKUP".equals(BackupFileResolver.readLine(raw))) {
                BackupFileResolver.readLine(raw);
                boolean compressed = "1".equals(BackupFileResolver.readLine(raw));
                String encryption = BackupFileResolver.readLine(raw);
                if (ENCRYPTION.equals(encryption) && !TextUtils.isEmpty(password)) {
                    byte[] salt = hex(BackupFileResolver.readLine(raw));
                    int rounds = Integer.parseInt(BackupFileResolver.readLine(raw));
                    byte[] iv = hex(BackupFileResolver.readLine(raw));
                    tar = new CipherInputStream(raw, cipher(Cipher.DECRYPT_MODE, password, salt, rounds, iv));
                } else if (!"none".equals(encryption)) {
                    throw new IOException("cannot read a backup with encryption " + encryption);
                }
                if (compressed) {
                    tar = new InflaterInputStream(tar);
                }
            } else {
                // the three-part form: the header lines, then a plain tar
                raw.reset();
            }
            String dataDir = mContext.getPackageManager().getApplicationInfo(packageName, 0).dataDir;
            restoreTar(tar, packageName, new File(dataDir), overwrite);
        } catch (PackageManager.NameNotFoundException | IOException e) {
            Log.e(TAG, "restore of " + packageName + " failed", e);
            listener.onError(packageName, feature, ERR_IO);
        }
        listener.onRestoreEnd(packageName, feature);
        begin(null, 0, null);
    }

    private void begin(String packageName, int feature, BackupRestoreListener listener) {
        mPackage = packageName;
        mFeature = feature;
        mListener = listener;
    }

    /** A package with its own agent is backed up even when it is not installed. */
    private PackageInfo packageInfo(String packageName, boolean hasAgent) throws PackageManager.NameNotFoundException {
        try {
            return mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            if (!hasAgent) {
                throw e;
            }
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = packageName;
            return pkg;
        }
    }

    private void writeBackup(File file, PackageInfo pkg, int feature, boolean withApk, boolean withData,
                             FullBackupAgent agent, String password) throws IOException {
        ApplicationInfo app = pkg.applicationInfo;
        File apk = withApk && app != null ? new File(app.sourceDir) : null;
        List<File> data = new ArrayList<>();
        // With an agent the folder scan is skipped, and such a package may carry only packageName
        // (see packageInfo). So app.dataDir is read only when there is no agent, and the data loop
        // below is empty otherwise.
        if (withData && agent == null && app.dataDir != null) {
            collect(new File(app.dataDir), true, data);
        }
        long total = apk == null ? 0 : apk.length();
        for (File f : data) {
            total += f.length();
        }
        try (OutputStream fileOut = new FileOutputStream(file)) {
            BackupFileResolver.writeMiuiHeader(fileOut, mContext, pkg.packageName, feature, password);
            OutputStream out = fileOut;
            if (TextUtils.isEmpty(password)) {
                out.write("ANDROID BACKUP\n2\n1\nnone\n".getBytes("UTF-8"));
            } else {
                byte[] salt = new byte[SALT_SIZE];
                byte[] iv = new byte[16];
                SecureRandom random = new SecureRandom();
                random.nextBytes(salt);
                random.nextBytes(iv);
                out.write(("ANDROID BACKUP\n2\n1\n" + ENCRYPTION + "\n" + hex(salt) + "\n" + ROUNDS + "\n" + hex(iv)
                        + "\n").getBytes("UTF-8"));
                out = new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, password, salt, ROUNDS, iv));
            }
            DeflaterOutputStream tar = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION));
            byte[] manifest = manifest(pkg, withApk);
            BackupTar.writeEntry(tar, BackupTar.path(pkg.packageName, null, "_manifest"), manifest.length,
                    System.currentTimeMillis(), new ByteArrayInputStream(manifest));
            meta(pkg, feature).writeTo(tar);
            long done = 0;
            if (apk != null) {
                done = add(tar, pkg.packageName, FullBackup.APK_TREE_TOKEN, apk.getParentFile(), apk, done, total);
            }
            for (File f : data) {
                done = add(tar, pkg.packageName, FullBackup.ROOT_TREE_TOKEN, new File(app.dataDir), f, done, total);
            }
            if (withData && agent != null) {
                agentData(tar, pkg.packageName, feature, agent);
            }
            BackupTar.finish(tar);
            tar.close();
        }
    }

    /**
     * The agent writes its tar entries as FullBackup.backupToTar does, in chunks that each start with
     * a 4-byte length, into a file; the chunks then go into the tar.
     */
    private void agentData(OutputStream tar, String packageName, int feature, FullBackupAgent agent)
            throws IOException {
        File chunks = new File(mContext.getCacheDir(), "agent_" + packageName + ".tmp");
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(chunks, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
            int result;
            try {
                agent.setBackupTarget(packageName, feature);
                result = agent.onFullBackup(new FullBackupDataOutput(fd));
            } finally {
                fd.close();
            }
            if (result != 0) {
                throw new IOException("agent of " + packageName + " ended with " + result);
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(chunks)))) {
                // Each chunk is a 4-byte big-endian length followed by that many bytes. The loop
                // subtracts 4 plus the length until the file's size is used up, so chunks of 4+100
                // and 4+20 bytes give two writes, of 100 and 20 bytes.
                for (long left = chunks.length(); left > 0; ) {
                    byte[] chunk = new byte[in.readInt()];
                    in.readFully(chunk);
                    tar.write(chunk);
                    left -= 4 + chunk.length;
                }
            }
        } finally {
            chunks.delete();
        }
    }

    private long add(OutputStream tar, String packageName, String domain, File root, File file, long done,
                     long total) throws IOException {
        String relative = root.toURI().relativize(file.toURI()).getPath();
        try (InputStream in = new FileInputStream(file)) {
            BackupTar.writeEntry(tar, BackupTar.path(packageName, domain, relative), file.length(),
                    file.lastModified(), in);
        }
        done += file.length();
        mListener.onCustomProgressChange(mPackage, mFeature, 0, done, total);
        return done;
    }

    private static void collect(File dir, boolean top, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                if (!(top && SKIPPED_DIRS.contains(f.getName()))) {
                    collect(f, false, out);
                }
            } else if (f.isFile()) {
                out.add(f);
            }
        }
    }

    /** The app manifest lines: version 1, package, version code, SDK, installer, APK flag, signatures. */
    private byte[] manifest(PackageInfo pkg, boolean withApk) {
        String installer = pkg.applicationInfo == null ? null
                : mContext.getPackageManager().getInstallerPackageName(pkg.packageName);
        StringBuilder b = new StringBuilder().append(1).append('\n').append(pkg.packageName).append('\n')
                .append(pkg.versionCode).append('\n').append(Build.VERSION.SDK_INT).append('\n')
                .append(installer == null ? "" : installer).append('\n').append(withApk ? 1 : 0).append('\n')
                .append(pkg.signatures == null ? 0 : pkg.signatures.length).append('\n');
        if (pkg.signatures != null) {
            for (Signature sig : pkg.signatures) {
                b.append(sig.toCharsString()).append('\n');
            }
        }
        return b.toString().getBytes();
    }

    private static BackupMeta meta(PackageInfo pkg, int feature) {
        BackupMeta meta = new BackupMeta();
        meta.packageName = pkg.packageName;
        meta.feature = feature;
        meta.miuiVersion = Build.VERSION.INCREMENTAL;
        meta.appVersionCode = pkg.versionCode;
        meta.appVersionName = pkg.versionName;
        meta.createTime = System.currentTimeMillis();
        meta.deviceName = Build.MODEL;
        meta.metaVersion = 1;
        meta.version = 2;
        return meta;
    }

    /** Entries of the package go back into its data folder; its APK and its manifest and meta are skipped. */
    private void restoreTar(InputStream in, String packageName, File dataDir, boolean overwrite) throws IOException {
        BackupTar.Reader tar = new BackupTar.Reader(in);
        String prefix = BackupTar.path(packageName, null, "");
        String root = dataDir.getCanonicalPath() + File.separator;
        long done = 0;
        for (String path; (path = tar.next()) != null; ) {
            // The domain is the text between the package prefix and the next slash; entries of
            // other packages, or with no slash after the prefix, are skipped.
            int slash = path.indexOf('/', prefix.length());
            if (!path.startsWith(prefix) || slash < 0) {
                continue;
            }
            String domain = path.substring(prefix.length(), slash);
            File target = new File(domainDir(dataDir, domain), path.substring(slash + 1));
            // The canonical-path test drops entries whose path resolves outside the data folder.
            // APK entries are never written back, and without overwrite an existing file is left
            // as it is.
            if (FullBackup.APK_TREE_TOKEN.equals(domain) || !target.getCanonicalPath().startsWith(root)
                    || (!overwrite && target.exists())) {
                continue;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                InputStream data = tar.data();
                byte[] buf = new byte[32 * 1024];
                for (int n; (n = data.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            done += tar.size;
            mListener.onRestoreProgress(mPackage, mFeature, done);
        }
    }

    private static Cipher cipher(int mode, String password, byte[] salt, int rounds, byte[] iv) throws IOException {
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, rounds, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02X", x));
        }
        return b.toString();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static File domainDir(File dataDir, String domain) {
        switch (domain) {
            case FullBackup.ROOT_TREE_TOKEN:
                return dataDir;
            case FullBackup.FILES_TREE_TOKEN:
                return new File(dataDir, "files");
            case FullBackup.DATABASE_TREE_TOKEN:
                return new File(dataDir, "databases");
            case FullBackup.SHAREDPREFS_TREE_TOKEN:
                return new File(dataDir, "shared_prefs");
            default:
                return new File(dataDir, domain);
        }
    }
}
