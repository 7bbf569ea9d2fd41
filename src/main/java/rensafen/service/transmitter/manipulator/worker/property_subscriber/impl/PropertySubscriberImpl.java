/*
 * Holds the subscription list and the last known value of each status property, both guarded by
 * this object's lock. doSubscribe and doUnsubscribe edit the list. onStatusChanged maps a status
 * type to a property name, records the new value and builds one notice per listening subscription
 * under the lock, then makes the remote calls after releasing it.
 */
package rensafen.service.transmitter.manipulator.worker.property_subscriber.impl;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rensafen.api.transmitter.IPropertyChangedListener;
import rensafen.device.connector.DeviceConnector;
import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.service.transmitter.manipulator.worker.job.PropertySubscriptionInfo;
import rensafen.service.transmitter.manipulator.worker.property_subscriber.PropertySubscriber;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.property.Property;
import rensafen.typedef.xmpp.HostStatus;

/**
 * Keeps the subscriptions and turns the statuses a connector reports into property changes of the
 * receiver service: connection, reception and downloading statuses become ConnectionStatus,
 * ReceptionStatus and DownloadStatus. Each change goes to every listener of that property with
 * the previous value ("undefined" at first) and the new one.
 */
public class PropertySubscriberImpl implements PropertySubscriber, DeviceConnector.Listener {
    private static final String TAG = "PropertySubscriberImpl";
    private static final String UNDEFINED = "undefined";
    private static PropertySubscriberImpl sInstance;

    private List<PropertySubscriptionInfo> subscriptions = new ArrayList<>();
    /**
     * Last value reported for each property name; a name is absent until its first status arrives.
     */
    private Map<String, String> values = new HashMap<>();

    private PropertySubscriberImpl() {
    }

    /**
     * The context is not used, and every call returns the same instance.
     */
    public static synchronized PropertySubscriberImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PropertySubscriberImpl();
        }
        return sInstance;
    }

    /**
     * A second subscription of the same caller, device and service adds its listeners to the
     * first.
     */
    @Override
    public synchronized ExecuteResult doSubscribe(PropertySubscriptionInfo info) {
        // indexOf matches by PropertySubscriptionInfo.equals. On a match, putAll replaces an
        // earlier listener for the same property with the new one.
        int index = subscriptions.indexOf(info);
        if (index < 0) {
            subscriptions.add(info);
        } else {
            subscriptions.get(index).getListeners().putAll(info.getListeners());
        }
        return new ExecuteResult(0, "subscribed");
    }

    /**
     * Drops the listeners of the named properties, and the subscription once none is left.
     */
    @Override
    public synchronized ExecuteResult doUnsubscribe(PropertySubscriptionInfo info) {
        int index = subscriptions.indexOf(info);
        if (index < 0) {
            return new ExecuteResult(4000, "not subscribed");
        }
        PropertySubscriptionInfo subscription = subscriptions.get(index);
        // Removing through keySet deletes those entries from the stored map; properties that were
        // not subscribed are ignored.
        subscription.getListeners().keySet().removeAll(info.getListeners().keySet());
        if (subscription.getListeners().isEmpty()) {
            subscriptions.remove(index);
        }
        return new ExecuteResult(0, "unsubscribed");
    }

    private static String toPropertyName(String type) {
        if (HostStatus.Type.CONNECTION.toString().equals(type)) {
            return "ConnectionStatus";
        } else if (HostStatus.Type.RECEPTION.toString().equals(type)) {
            return "ReceptionStatus";
        } else if (HostStatus.Type.DOWNLOADING.toString().equals(type)) {
            return "DownloadStatus";
        }
        // Types other than the three give null, and onStatusChanged then drops that status without
        // recording it.
        return null;
    }

    @Override
    public void onStatusChanged(String type, String value) {
        String name = toPropertyName(type);
        RensaFenLog.d(TAG, String.format("onStatusChanged: %s %s -> %s", type, name, value));
        if (name == null) {
            return;
        }
        // The map is keyed by listener, so a listener found in several subscriptions gets one
        // notice, built from the last such subscription in list order.
        Map<IPropertyChangedListener, Property> changes = new HashMap<>();
        // Updating the value and walking the subscriptions under one lock keeps each old/new pair
        // consistent with concurrent subscribe and unsubscribe calls.
        synchronized (this) {
            // Example: the first CONNECTION status, with value A, gives old "undefined"; a later
            // one with value B gives old A.
            String old = values.containsKey(name) ? values.get(name) : UNDEFINED;
            values.put(name, value);
            for (PropertySubscriptionInfo subscription : subscriptions) {
                IPropertyChangedListener listener = subscription.getListener(name);
                if (listener != null) {
                    // The property takes its definition from the subscription, starts at the old
                    // value and is then updated to the new one.
                    Property property = new Property(subscription.getProperty(name).getDefinition(), old);
                    property.getValue().update(value);
                    changes.put(listener, property);
                }
            }
        }
        // The remote calls run outside the lock, so a slow listener does not block subscribing or
        // other status changes. A RemoteException is printed, and the remaining listeners are
        // still notified.
        for (Map.Entry<IPropertyChangedListener, Property> change : changes.entrySet()) {
            try {
                change.getKey().onPropertyChanged(change.getValue());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
