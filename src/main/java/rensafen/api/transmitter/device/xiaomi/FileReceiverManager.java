/*
 * Keeps one process-wide registry of FileReceiver objects keyed by device id and answers lookups
 * over it by connection state. Every method except isConnectedDevice is synchronized on the single
 * instance. isConnectedDevice goes through the synchronized getFileReceiver.
 */
package rensafen.api.transmitter.device.xiaomi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileReceiverManager {
    private static FileReceiverManager sInstance;
    /**
     * Keyed by FileReceiver.getDeviceId(), so adding a receiver whose id is already present
     * replaces the earlier one.
     */
    private Map<String, FileReceiver> mDeviceId2FileReceiver = new HashMap();

    private FileReceiverManager() {
    }

    /**
     * The instance is created lazily under the class lock. The field is read again after the lock
     * is released.
     */
    public static FileReceiverManager getInstance() {
        synchronized (FileReceiverManager.class) {
            if (sInstance == null) {
                sInstance = new FileReceiverManager();
            }
        }
        return sInstance;
    }

    public synchronized void addFileReceiver(FileReceiver fileReceiver) {
        this.mDeviceId2FileReceiver.put(fileReceiver.getDeviceId(), fileReceiver);
    }

    /**
     * Returns the first connected receiver in HashMap iteration order, which is unspecified, so
     * with several connected receivers the choice is arbitrary; returns null when none is
     * connected.
     */
    public synchronized FileReceiver getConnectedDevice() {
        for (FileReceiver fileReceiver : this.mDeviceId2FileReceiver.values()) {
            if (fileReceiver.myReceiver.isConnected()) {
                return fileReceiver;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the registry.
     */
    public synchronized ArrayList<FileReceiver> getFileReceiveList() {
        ArrayList arrayList = new ArrayList();
        for (FileReceiver fileReceiver : this.mDeviceId2FileReceiver.values()) {
            arrayList.add(fileReceiver);
        }
        return arrayList;
    }

    public synchronized FileReceiver getFileReceiver(String str) {
        return this.mDeviceId2FileReceiver.get(str);
    }

    public synchronized FileReceiver getWaitConnectedDevice() {
        for (FileReceiver fileReceiver : this.mDeviceId2FileReceiver.values()) {
            if (fileReceiver.myReceiver.getConnectionStatus() == FileReceiver.Receiver.ConnectionStatus.V_WaitConnect) {
                return fileReceiver;
            }
        }
        return null;
    }

    /**
     * Counts receivers in V_WaitConnect or V_InWaitQueue, while getWaitConnectedDevice matches
     * V_WaitConnect only.
     */
    public synchronized int getWaitConnectedDeviceCount() {
        int i = 0;
        for (FileReceiver fileReceiver : this.mDeviceId2FileReceiver.values()) {
            if (fileReceiver.myReceiver.getConnectionStatus() == FileReceiver.Receiver.ConnectionStatus.V_WaitConnect || fileReceiver.myReceiver.getConnectionStatus() == FileReceiver.Receiver.ConnectionStatus.V_InWaitQueue) {
                i++;
            }
        }
        return i;
    }

    /**
     * The lookup holds the lock, but the isConnected check runs after the lock is released; an
     * unknown id gives false.
     */
    public boolean isConnectedDevice(String str) {
        FileReceiver fileReceiver = getFileReceiver(str);
        if (fileReceiver == null || !fileReceiver.myReceiver.isConnected()) {
            return false;
        }
        return true;
    }

    public synchronized void removeAll() {
        this.mDeviceId2FileReceiver.clear();
    }

    public synchronized void removeFileReceiver(String str) {
        this.mDeviceId2FileReceiver.remove(str);
    }
}
