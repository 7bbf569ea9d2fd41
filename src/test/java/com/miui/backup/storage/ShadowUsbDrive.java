package com.miui.backup.storage;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a USB flash drive: plugging it in lists a mounted, writable public volume of a USB
 * disk over a local folder in StorageManager.getVolumes() and sends the mount broadcast; pulling it
 * out removes the volume with the bad-removal broadcast. Drives belong to the running application,
 * so each test starts without one.
 */
@Implements(StorageManager.class)
public class ShadowUsbDrive extends ShadowStorageManager {
    private static final List<VolumeInfo> volumes = new ArrayList<>();
    private static Application owner;

    @Implementation
    protected List<VolumeInfo> getVolumes() {
        return plugged();
    }

    /** Plugs in a drive with the file system UUID uuid; returns its folder. */
    public static File plugIn(String uuid) {
        File root = RuntimeEnvironment.getTempDirectory().create("usb-" + uuid).toFile();
        VolumeInfo volume = new VolumeInfo("public:8,1", VolumeInfo.TYPE_PUBLIC, new DiskInfo("disk:8,0", DiskInfo.FLAG_USB), null);
        volume.fsUuid = uuid;
        volume.fsLabel = "USB drive";
        volume.path = root.getPath();
        volume.state = VolumeInfo.STATE_MOUNTED;
        synchronized (volumes) {
            plugged();
            volumes.add(volume);
        }
        broadcast(volume);
        return root;
    }

    /** Pulls out the drives without ejecting them. */
    public static void pullOut() {
        for (VolumeInfo volume : plugged()) {
            synchronized (volumes) {
                volumes.remove(volume);
            }
            volume.state = VolumeInfo.STATE_BAD_REMOVAL;
            broadcast(volume);
        }
    }

    private static List<VolumeInfo> plugged() {
        synchronized (volumes) {
            if (owner != RuntimeEnvironment.getApplication()) {
                owner = RuntimeEnvironment.getApplication();
                volumes.clear();
            }
            return new ArrayList<>(volumes);
        }
    }

    private static void broadcast(VolumeInfo volume) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                VolumeInfo.getBroadcastForState(volume.state), Uri.fromFile(new File(volume.path))));
    }
}
