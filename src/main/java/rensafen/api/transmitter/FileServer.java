/*
 * Forwards calls to a bound file server service: adding and removing files, starting and stopping
 * the server, and registering progress listeners. bind() has to connect first, because
 * serviceInstance is set only in onServiceConnected. Before that, the int-returning calls give
 * 2001 and addFile gives null. Every RemoteException is rethrown as an unchecked RuntimeException,
 * so a broken connection reaches the caller as a crash, not as a return code.
 */
package rensafen.api.transmitter;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import rensafen.api.common.Binding;
import rensafen.service.utils.RensaFenLog;

/**
 * This class gives interfaces to manipulate the file server.
 */
public class FileServer extends Binding {

    /**
     * Its onSent parameters carry a file's id, its transmitted and total byte counts, its name and
     * a result code.
     */
    public interface FileListener {
        void onSent(String fileId, long transmittedBytes, long totalBytes, String name, int retVal);
    }

    private static final String TAG = "FileServer";
    /**
     * Bound by the fully qualified name of the binder interface, inside this app's own package.
     */
    private static String SVC_NAME = IFileServerService.class.getName();
    private IFileServerService serviceInstance;

    public FileServer(Context context) {
        super(context);
    }

    /**
     * The value returned is whatever string the service gives back for the added file, or null
     * when unbound.
     */
    public String addFile(final String fileUrl) {

        // Logs before the bound check, so calls made while unbound are logged too.
        RensaFenLog.d(TAG, "addFile: " + fileUrl);

        if (!super.isBound()) {
            return null;
        }

        try {

            // The path is the file's id, so the sent progress that the listener hears names the file.
            String fileId = fileUrl;

            return serviceInstance.addFile(fileId, fileUrl);

        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized boolean bind() {
        // Unlike DeviceManipulator, the package name comes from getContext().
        return super.bind(getContext().getPackageName(), SVC_NAME);
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        serviceInstance = IFileServerService.Stub.asInterface(service);
    }

    @Override
    protected void onServiceDisconnected(ComponentName name) {
        // Cleared on disconnect, so later calls depend on isBound to avoid a null service.
        serviceInstance = null;
    }

    /**
     * The caller passes a binder Stub directly, not a FileListener. The same Stub object must be
     * given to unregisterListener to remove it.
     */
    public int registerListener(final IFileListener.Stub listener) {

        if (!super.isBound()) {
            return 2001;
        }

        try {
            return serviceInstance.registerListener(listener);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int removeAll() {
        if (!super.isBound()) {
            return 2001;
        }

        try {
            return serviceInstance.removeAll();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * fileId is the path that was passed to addFile, because addFile uses the path as the id.
     */
    public int removeFile(final String fileId) {

        if (!super.isBound()) {
            return 2001;
        }

        try {
            return serviceInstance.removeFile(fileId);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the service's result code. File progress is reported only through listeners
     * registered with registerListener.
     */
    public int start() {

        if (!super.isBound()) {
            return 2001;
        }

        try {
            return serviceInstance.start();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int stop() {
        if (!super.isBound()) {
            return 2001;
        }

        try {
            return serviceInstance.stop();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int unregisterListener(final IFileListener.Stub listener) {
        if (!super.isBound()) {
            return 2001;
        }

        try {
            return serviceInstance.unregisterListener(listener);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
