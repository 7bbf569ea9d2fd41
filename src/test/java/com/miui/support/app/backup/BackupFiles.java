/*
 * Runs a package backup through BackupManager with a proxy listener that copies the delivered
 * descriptor into a cache file, then parses that file. It skips the header lines, inflates the
 * rest and reads every tar entry into a map from path to bytes. agentData picks from that map the
 * first entry under the package's bak domain.
 */
package com.miui.support.app.backup;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/** Backs a package up through the backup service stand-in and reads its backup file's tar entries. */
public final class BackupFiles {
    private BackupFiles() {
    }

    /** The backup file's entries by tar path; an error the service reports throws. */
    public static Map<String, byte[]> backup(Context context, String packageName, int feature) throws IOException {
        // One file per package and feature in the cache directory, replaced on each backup.
        final File file = new File(context.getCacheDir(), packageName + "_" + feature + ".test");
        // A one-element array, so the listener lambda can store the error code it gets.
        final int[] error = {0};
        BackupManager.BackupRestoreListener listener = (BackupManager.BackupRestoreListener) Proxy.newProxyInstance(
                BackupFiles.class.getClassLoader(), new Class<?>[]{BackupManager.BackupRestoreListener.class},
                (proxy, method, args) -> {
                    // Only these two calls are handled; every other listener call returns null.
                    if (method.getName().equals("onBackupDataTransaction")) {
                        // Argument 2 of the data transaction is the descriptor holding the backup
                        // data.
                        Files.copy(new FileInputStream(((ParcelFileDescriptor) args[2]).getFileDescriptor()),
                                file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } else if (method.getName().equals("onError")) {
                        error[0] = (Integer) args[2];
                    }
                    return null;
                });
        BackupManager.getBackupManager(context).backupPackage(packageName, feature, null, null, false, false, false,
                listener);
        // Read right after backupPackage returns, so this relies on the listener having been
        // called by then; 0 means no error.
        if (error[0] != 0) {
            throw new IOException("backup of " + packageName + " failed: " + error[0]);
        }
        // Keeps the entries in tar order.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // The first nine lines are the backup file header; the compressed tar starts right
            // after them.
            for (int i = 0; i < 9; i++) {
                BackupFileResolver.readLine(in);
            }
            BackupTar.Reader tar = new BackupTar.Reader(new InflaterInputStream(in));
            for (String path; (path = tar.next()) != null; ) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                InputStream entry = tar.data();
                byte[] buf = new byte[8192];
                // Reads each entry to its end before asking the tar for the next one.
                for (int n; (n = entry.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                entries.put(path, data.toByteArray());
            }
        }
        return entries;
    }

    /** The agent's data, the entry under the bak domain, or null. */
    public static byte[] agentData(Context context, String packageName, int feature) throws IOException {
        // The tar path with an empty file path is the prefix every file of the bak domain shares.
        String prefix = BackupTar.path(packageName, BackupManager.DOMAIN_BAK, "");
        for (Map.Entry<String, byte[]> entry : backup(context, packageName, feature).entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
