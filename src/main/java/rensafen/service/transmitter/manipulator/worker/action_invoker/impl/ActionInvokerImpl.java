/*
 * Runs an action by matching its internal name to a DeviceConnector call on the device that
 * DeviceManager holds under the action's device id. getStatus and connect create a connector with
 * getNewConnector and register the PropertySubscriberImpl instance as its listener. disconnect and
 * send use getOldConnector instead, and fall back to code 6 when it returns null. getStatus writes
 * its reply into the Message result. An unknown name, missing device or missing connector leaves
 * code 6.
 */
package rensafen.service.transmitter.manipulator.worker.action_invoker.impl;

import android.content.Context;
import android.util.Log;

import rensafen.device.connector.DeviceConnector;
import rensafen.device.connector.DeviceConnectorFactory;
import rensafen.service.transmitter.manipulator.discovery.DeviceManager;
import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.service.transmitter.manipulator.worker.action_invoker.ActionInvoker;
import rensafen.service.transmitter.manipulator.worker.property_subscriber.impl.PropertySubscriberImpl;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.invocation.ActionInfo;

public class ActionInvokerImpl implements ActionInvoker {
    private static final String TAG = "ActionInvokerImpl";

    /**
     * Matched with equals against the internal name, so matching is case-sensitive, and any other
     * name keeps error at 6.
     */
    private static final String ACTION_GETSTATUS = "getStatus";
    private static final String ACTION_CONNECT = "connect";
    private static final String ACTION_DISCONNECT = "disconnect";
    private static final String ACTION_SEND = "send";

    private static final String PROPERTY_MESSAGE = "Message";

    @Override
    public ExecuteResult doAction(Context context, ActionInfo info, String caller) {
        Log.d(TAG, "doAction");

        // result codes: 0 success, 5 failed, 6 device/connector missing or action unknown
        int error = 6;

        Device device = DeviceManager.getInstance().getDevice(info.getDeviceId());
        if (device == null) {
            Log.d(TAG, "device is null");

            error = 6;
        }  else if (info.getInternalName().equals(ACTION_GETSTATUS)) {
            DeviceConnector connector = DeviceConnectorFactory.getNewConnector(context, device);
            if (connector != null) {
                // A null reply gives code 5. The reply, null or not, is still stored as the
                // Message result.
                String message = connector.doGetStatus(device);
                if (message != null) {
                    error = 0;
                } else {
                    error = 5;
                }

                info.getResults().setPropertyDataValue(PROPERTY_MESSAGE, message);
                // The listener is attached after doGetStatus returns, so only events after the
                // status call reach the subscriber.
                connector.setListener(PropertySubscriberImpl.getInstance(context));
            } else {
                error = 6;
            }
        } else if (info.getInternalName().equals(ACTION_CONNECT)) {
            DeviceConnector connector = DeviceConnectorFactory.getNewConnector(context, device);
            if (connector != null) {
                // The connector's code is returned as is, so the result can hold any code
                // doConnect produces, not only 0, 5 or 6.
                error = connector.doConnect(device);
                connector.setListener(PropertySubscriberImpl.getInstance(context));
            } else {
                error = 6;
            }
        } else if (info.getInternalName().equals(ACTION_DISCONNECT)) {
            DeviceConnector connector = DeviceConnectorFactory.getOldConnector(device);
            if (connector != null) {
                error = connector.doDisconnect(device);
            } else {
                error = 6;
            }
        } else if (info.getInternalName().equals(ACTION_SEND)) {
            DeviceConnector connector = DeviceConnectorFactory.getOldConnector(device);
            if (connector != null) {
                // The Message argument is cast to String. Any other type throws
                // ClassCastException, which ActionInvocationWorker turns into code 2.
                String message = (String) info.getArguments().getPropertyDataValue(PROPERTY_MESSAGE);
                error = connector.doSend(device, message);
            } else {
                error = 6;
            }
        }

        // Every code gets the same description; ActionInvocationWorker forwards it only when the
        // code is non-zero.
        return new ExecuteResult(error, "action not support");
    }
}
