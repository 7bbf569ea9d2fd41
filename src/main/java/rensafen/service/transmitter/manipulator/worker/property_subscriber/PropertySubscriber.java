/*
 * Contract for starting and stopping property change notifications. Both directions take the same
 * PropertySubscriptionInfo and report an ExecuteResult.
 */
package rensafen.service.transmitter.manipulator.worker.property_subscriber;

import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.service.transmitter.manipulator.worker.job.PropertySubscriptionInfo;

public interface PropertySubscriber {
    ExecuteResult doSubscribe(PropertySubscriptionInfo propertySubscriptionInfo);
    
    ExecuteResult doUnsubscribe(PropertySubscriptionInfo propertySubscriptionInfo);
}
