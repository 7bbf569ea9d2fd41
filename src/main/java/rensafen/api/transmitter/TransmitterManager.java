package rensafen.api.transmitter;

import android.content.Context;

import rensafen.service.utils.RensaFenLog;

/**
 * Holds the two client bindings of the sending side, the device manipulator and the file server.
 * open binds both services of this app and waits until both are connected, so it must not run on
 * the main thread, which delivers the connections.
 */
public class TransmitterManager {
    private static final String TAG = "TransmitterManager";
    private static final long BIND_TIMEOUT = 10 * 1000;
    private static TransmitterManager sInstance;
    private static DeviceManipulator sManipulator;
    private static FileServer sFileServer;

    private TransmitterManager() {
    }

    public static synchronized TransmitterManager getInstance() {
        if (sInstance == null) {
            sInstance = new TransmitterManager();
        }
        return sInstance;
    }

    public static DeviceManipulator getManipulator() {
        return sManipulator;
    }

    public static FileServer getFileServer() {
        return sFileServer;
    }

    /**
     * Only the first context is used.
     */
    public synchronized void initialize(Context context) {
        if (sManipulator == null) {
            sManipulator = new DeviceManipulator(context);
            sFileServer = new FileServer(context);
        }
    }

    /**
     * Returns 0 once both services are connected, 2001 when a bind is refused or not connected
     * within 10 s.
     */
    public synchronized int open() {
        if (!sManipulator.bind() || !sFileServer.bind()) {
            RensaFenLog.e(TAG, "bind failed");
            close();
            return 2001;
        }
        if (!sManipulator.waitBound(BIND_TIMEOUT) || !sFileServer.waitBound(BIND_TIMEOUT)) {
            RensaFenLog.e(TAG, "not connected");
            close();
            return 2001;
        }
        return 0;
    }

    public synchronized int close() {
        sManipulator.unbind();
        sFileServer.unbind();
        return 0;
    }
}
