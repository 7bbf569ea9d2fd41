package com.miui.support.app.backup;

import android.app.backup.FullBackup;
import android.app.backup.FullBackupDataOutput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FullBackup.backupToTar is native and does not run under Robolectric: the backup service
 * stand-in's tar writer writes the file's entry, apps/package/domain/path-below-rootpath, instead.
 */
@Implements(value = FullBackup.class, isInAndroidSdk = false)
public class ShadowFullBackup {
    @Implementation
    protected static int backupToTar(String packageName, String domain, String linkdomain, String rootpath,
                                     String path, FullBackupDataOutput output) {
        File file = new File(path);
        // The entry path below rootpath: rootpath /r and path /r/a/b.txt give a/b.txt.
        String relative = new File(rootpath).toURI().relativize(file.toURI()).getPath();
        try (InputStream in = new FileInputStream(file)) {
            BackupTar.writeEntry(BackupTar.framed(output), BackupTar.path(packageName, domain, relative),
                    file.length(), file.lastModified(), in);
            // Zero reports the entry written; -1 reports a failed read or write.
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
