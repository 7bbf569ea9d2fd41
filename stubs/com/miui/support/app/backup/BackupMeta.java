/*
 * Stand-in for the vendor's backup description (com.miui.support.app.backup.BackupMeta): the fields
 * of one backup, written as the "_meta" tar entry of the package, one field a line.
 */
package com.miui.support.app.backup;

import android.app.backup.FullBackupDataOutput;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BackupMeta {
    public String packageName;
    public int feature;
    public String miuiVersion;
    public long appVersionCode;
    public String appVersionName;
    public long createTime;
    public String deviceName;
    public int metaVersion;
    public int version;

    public void writeToTar(Context context, FullBackupDataOutput output) throws IOException {
        writeTo(BackupTar.framed(output));
    }

    void writeTo(OutputStream tar) throws IOException {
        byte[] data = (metaVersion + "\n" + packageName + "\n" + feature + "\n" + version + "\n"
                + appVersionCode + "\n" + appVersionName + "\n" + miuiVersion + "\n" + deviceName + "\n"
                + createTime + "\n").getBytes("UTF-8");
        BackupTar.writeEntry(tar, BackupTar.path(packageName, null, "_meta"), data.length, createTime,
                new ByteArrayInputStream(data));
    }
}
