/*
 * Returns a PropertySubscriber by delegating to PropertySubscriberImpl.getInstance with the given
 * Context, unlike the getter and setter factories, which construct directly.
 */
package rensafen.service.transmitter.manipulator.worker.property_subscriber;

import android.content.Context;

import rensafen.service.transmitter.manipulator.worker.property_subscriber.impl.PropertySubscriberImpl;

public class PropertySubscriberFactory {
    public static PropertySubscriber getSubscriber(Context context) {
        return PropertySubscriberImpl.getInstance(context);
    }
}
