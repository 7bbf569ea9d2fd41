/*
 * Gives client code one object for driving remote devices through a bound service: it finds
 * devices, reads and writes their properties, invokes actions and subscribes to property changes.
 * bind() must succeed and the connection callback must have stored the service before any other
 * call does work. Until then, every request returns 2001. Each request wraps the caller's plain
 * Java handlers in binder Stubs and forwards them to the service. Discovery events are filtered by
 * host type and turned into FileReceiver objects, which are shared through the FileReceiverManager
 * singleton.
 */
package rensafen.api.transmitter;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import rensafen.api.common.Binding;
import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.api.transmitter.device.xiaomi.FileReceiverManager;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.invocation.ActionInfo;
import rensafen.typedef.device.invocation.PropertyInfo;
import rensafen.typedef.property.Property;
import rensafen.typedef.property.PropertyList;
import rensafen.typedef.receiver.HostInfo;

/**
 * This class provides interfaces that manipulate the specific device.
 */
public class DeviceManipulator extends Binding {
    private static final String TAG = "DeviceManipulator";
    /**
     * The service is bound by the fully qualified name of its binder interface, inside this app's
     * own package, as bind() passes it.
     */
    private static String SVC_NAME = IDeviceManipulatorService.class.getName();

    private Map<String, FileReceiver> devices = new HashMap<String, FileReceiver>();

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected. Every request reaches the
     * service through this field after the isBound check.
     */
    private IDeviceManipulatorService serviceInstance;

    /**
     * Reports the outcome of requests that return no value: adding and removing change listeners,
     * and starting and stopping discovery. onFailed passes on the service's error code and message
     * unchanged.
     */
    public interface CompletionHandler {
        void onSucceed();

        void onFailed(int errorCode, String payload);
    }

    /**
     * Success hands back the single Property the service read.
     */
    public interface ReadPropertyCompletionHandler {
        void onSucceed(Property retVal);

        void onFailed(int errorCode, String payload);
    }

    public interface WritePropertyCompletionHandler {
        void onSucceed();

        void onFailed(int errorCode, String payload);
    }

    /**
     * Success hands back the PropertyList the service produced for the invoked action.
     */
    public interface InvokeCompletionHandler {
        void onSucceed(PropertyList result);

        void onFailed(int errorCode, String payload);
    }

    /**
     * Called once for each change the service pushes after a successful
     * addPropertyChangedListener.
     */
    public interface PropertyChangedListener {

        void onPropertyChanged(Property prop);
    }


    /**
     * Receives FileReceiver objects built from discovered devices, not the raw Device values the
     * service sends.
     */
    public interface DeviceListener {
        void onDeviceFound(FileReceiver device);
        void onDeviceLost(FileReceiver device);
        void onDeviceUpdate(FileReceiver device);
    }

    public DeviceManipulator(Context context) {
        super(context);
    }

    /**
     * Returns 2001 when unbound, 1 when info is null, and otherwise the service's immediate return
     * code. The registration result arrives later through handler, and each change arrives through
     * listener. A RemoteException is printed and reported as 2.
     */
    public int addPropertyChangedListener(final PropertyInfo info, final CompletionHandler handler, final PropertyChangedListener listener) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            if (info == null) {
                return 1;
            }

            // Wrapping each Java handler in a Stub gives the service a binder it can call back
            // across processes. When the service runs in another process, those callbacks come in
            // on a binder thread, not on the caller's thread.
            return serviceInstance.addPropertyChangedListener(info, new IGenericCompletionHandler.Stub() {
                @Override
                public void onSucceed() {
                    // handler is called without a null check, so callers must pass a non-null one.
                    handler.onSucceed();
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    handler.onFailed(errorCode, message);
                }
            }, new IPropertyChangedListener.Stub() {

                @Override
                public void onPropertyChanged(Property property) {
                    // listener may be null: registration still goes ahead, but the changes are
                    // dropped here.
                    if (listener != null) {
                        listener.onPropertyChanged(property);
                    }
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reached only when the remote call threw.
        return 2;
    }

    public synchronized boolean bind() {
        // Binds to SVC_NAME in this app's own package. The service becomes usable only once
        // onServiceConnected has run.
        return super.bind(context.getPackageName(), SVC_NAME);
    }

    /**
     * Uses the same 2001 and 1 codes as the property calls. Unlike those calls, a RemoteException
     * is rethrown unchecked instead of being mapped to 2.
     */
    public int invoke(final ActionInfo actionInfo, final InvokeCompletionHandler handler) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            if (actionInfo == null) {
                return 1;
            }

            return serviceInstance.invoke(actionInfo, new IInvokeCompletionHandler.Stub() {

                @Override
                public void onSucceed(PropertyList props) {
                    handler.onSucceed(props);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    handler.onFailed(errorCode, message);
                }
            });

        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns the service object itself when it lives in this process, and a
        // marshalling Proxy otherwise.
        serviceInstance = IDeviceManipulatorService.Stub.asInterface(service);
    }

    @Override
    protected void onServiceDisconnected(ComponentName name) {
        // After a disconnect, any request that still passes isBound would reach a null service.
        serviceInstance = null;
    }

    /**
     * Same return-code scheme as addPropertyChangedListener. The value read arrives later through
     * handler.onSucceed.
     */
    public int readProperty(final PropertyInfo info, final ReadPropertyCompletionHandler handler) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            if (info == null) {
                return 1;
            }

            return serviceInstance.readProperty(info, new IReadPropertyCompletionHandler.Stub() {

                @Override
                public void onSucceed(Property retVal) {
                    handler.onSucceed(retVal);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                   handler.onFailed(errorCode, message);
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Mirrors addPropertyChangedListener with the same codes. It takes only a completion handler,
     * because the service identifies the subscription by info.
     */
    public int removePropertyChangedListener(final PropertyInfo info, final CompletionHandler handler) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            if (info == null) {
                return 1;
            }

            return serviceInstance.removePropertyChangedListener(info, new IGenericCompletionHandler.Stub() {
                @Override
                public void onSucceed() {
                    handler.onSucceed();
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    handler.onFailed(errorCode, message);
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 2;
    }

    public int startDiscovery(CompletionHandler handler, DeviceListener listener) {
        // Defaults the host-type filter to RENSAFEN, so only devices of that type reach listener.
        return startDiscovery(HostInfo.Type.RENSAFEN, handler, listener);
    }

    /**
     * Only devices whose host type byte equals type.toByte() are reported. Start and stop results
     * come through handler, and a RemoteException is rethrown unchecked.
     */
    public int startDiscovery(final HostInfo.Type type, final CompletionHandler handler, final DeviceListener listener) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            return serviceInstance.startDiscovery(new IGenericCompletionHandler.Stub() {
                @Override
                public void onSucceed() {
                    handler.onSucceed();
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    handler.onFailed(errorCode, message);
                }
            }, new IDiscoveryListener.Stub() {

                @Override
                public void onDeviceFound(Device device) {

                    // For example, with type RENSAFEN, a device whose host type yields a different
                    // byte returns here before the manager is touched.
                    if (device.getDeviceHostType().toByte() != type.toByte()) {
                        return;
                    }

                    FileReceiverManager mgr = FileReceiverManager.getInstance();
                    // Looking up by device id first means repeated events for one id reuse the
                    // same FileReceiver object.
                    FileReceiver fileReceiver = mgr.getFileReceiver(device.getDeviceId());
                    if (fileReceiver == null) {
                        fileReceiver = FileReceiver.create(device);
                    }

                    // If create yields null, the device is neither stored nor reported.
                    if (fileReceiver != null) {
                        mgr.addFileReceiver(fileReceiver);
                        listener.onDeviceFound(fileReceiver);
                    }
                }

                @Override
                public void onDeviceLost(Device device) {

                    if (device.getDeviceHostType().toByte() != type.toByte()) {
                        return;
                    }

                    FileReceiverManager mgr = FileReceiverManager.getInstance();
                    // Falls back to create so that listener still gets an object for a device
                    // never seen as found. The manager entry is left in place.
                    FileReceiver fileReceiver = mgr.getFileReceiver(device.getDeviceId());
                    if (fileReceiver == null) {
                        fileReceiver = FileReceiver.create(device);
                    }

                    if (fileReceiver != null) {
                        listener.onDeviceLost(fileReceiver);
                    }
                }

                @Override
                public void onDeviceUpdate(Device device) {
                }

            });

        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * handler may be null here: both callbacks check it, unlike the other requests.
     */
    public int stopDiscovery(final CompletionHandler handler) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            return serviceInstance.stopDiscovery(new IGenericCompletionHandler.Stub() {
                @Override
                public void onSucceed() {
                    if (handler != null) {
                        handler.onSucceed();
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (handler != null) {
                        handler.onFailed(errorCode, message);
                    }
                }
            });

        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Success carries no value, so the service's generic completion binder is enough, and its
     * callbacks are passed to the WritePropertyCompletionHandler.
     */
    public int writeProperty(final PropertyInfo info, final WritePropertyCompletionHandler handler) {

        if (!super.isBound()) {
            return 2001;
        }

        try {

            if (info == null) {
                return 1;
            }

            return serviceInstance.writeProperty(info, new IGenericCompletionHandler.Stub() {
                @Override
                public void onSucceed() {
                    handler.onSucceed();
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    handler.onFailed(errorCode, message);
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 2;
    }

}
