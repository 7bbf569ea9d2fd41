// Stands in for the vendor's backup agent base class (mi.miui.app.backup.FullBackupAgent): the
// backup service hands it a package and feature, it runs the subclass's
// onFullBackup(descriptor, feature) into a file, tars that file and then the attachments.
package mi.miui.app.backup;

import android.app.backup.FullBackup;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FullBackupAgent extends ContextWrapper {
    private final LinkedHashMap<String, Uri> mAttachedFiles = new LinkedHashMap<>();
    private String mPackageName;
    private int mFeature;

    public FullBackupAgent(Context context) {
        super(context);
    }

    protected abstract int getVersion(int version);

    protected abstract int onFullBackup(ParcelFileDescriptor data, int feature) throws IOException;

    /** The package and feature that the next onFullBackup(FullBackupDataOutput) backs up. */
    public void setBackupTarget(String packageName, int feature) {
        mPackageName = packageName;
        mFeature = feature;
    }

    /**
     * Writes the feature's data into the tar stream under DOMAIN_BAK, then the attachments.
     * Returns the agent's result; nothing is tarred when it is not 0.
     */
    public int onFullBackup(FullBackupDataOutput data) throws IOException {
        File store = new File(getCacheDir(), mPackageName + "_" + mFeature + ".bak");
        int ret;
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(store, ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        try {
            ret = onFullBackup(pfd, mFeature);
        } finally {
            pfd.close();
        }
        try {
            if (ret == 0) {
                FullBackup.backupToTar(mPackageName, BackupManager.DOMAIN_BAK, null, store.getParent(),
                        store.getAbsolutePath(), data);
                ret = tarAttaches(mPackageName, data, mFeature);
            }
        } finally {
            store.delete();
        }
        return ret;
    }

    /** Tars each file given to addAttachedFile under DOMAIN_ATTACH, by its name. */
    protected int tarAttaches(String domain, FullBackupDataOutput data, int feature) throws IOException {
        File dir = new File(getCacheDir(), "attaches");
        for (Map.Entry<String, Uri> entry : mAttachedFiles.entrySet()) {
            File file = new File(dir, entry.getKey());
            file.getParentFile().mkdirs();
            InputStream in = getContentResolver().openInputStream(entry.getValue());
            try {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            FullBackup.backupToTar(domain, BackupManager.DOMAIN_ATTACH, null, dir.getAbsolutePath(),
                    file.getAbsolutePath(), data);
            file.delete();
        }
        mAttachedFiles.clear();
        return 0;
    }

    protected void addAttachedFile(Uri uri, String name) {
        mAttachedFiles.put(name, uri);
    }
}
