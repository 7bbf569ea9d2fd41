package com.miui.support.app.backup;

import android.app.backup.BackupDataOutput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric's own BackupDataOutput keeps the data in memory; this one writes the entity data to
 * the descriptor, as the native writer does for a full backup's tar stream.
 */
@Implements(BackupDataOutput.class)
public class ShadowFdBackupDataOutput {
    private static final Map<Long, FileOutputStream> sWriters = new ConcurrentHashMap<>();
    private static final AtomicLong sNext = new AtomicLong();

    @Implementation
    protected static long ctor(FileDescriptor fd) {
        long writer = sNext.incrementAndGet();
        sWriters.put(writer, new FileOutputStream(fd));
        return writer;
    }

    @Implementation
    protected static void dtor(long writer) {
        sWriters.remove(writer);
    }

    @Implementation
    protected static int writeEntityData_native(long writer, byte[] data, int size) {
        try {
            sWriters.get(writer).write(data, 0, size);
            return size;
        } catch (IOException e) {
            return -1;
        }
    }
}
