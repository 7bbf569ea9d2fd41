/*
 * Packages a subscribe or unsubscribe request as a Job around one PropertySubscriptionInfo and a
 * completion handler. The same info object serves both directions, and getOperateType says which
 * one applies. getType returns TYPE, so the job kind can be recognized from a plain Job.
 */
package rensafen.service.transmitter.manipulator.worker.job;

import com.miui.support.worker.Job;

import rensafen.api.transmitter.IGenericCompletionHandler;

public class JobPropertySubscription extends Job {

    public static enum OperateType {
        SUBSCRIBE, UNSUBSCRIBE
    };
    
    public static final String TYPE = "JobPropertySubscription";
    /**
     * The SUBSCRIBE default is always overwritten by the constructor, so a null operateType
     * argument leaves this null.
     */
    private OperateType operateType = OperateType.SUBSCRIBE;
    private PropertySubscriptionInfo propertySubscriptionInfo;
    private IGenericCompletionHandler handler;
    
    /**
     * Argument order differs from the other jobs here: the info comes first and the operation type
     * last.
     */
    public JobPropertySubscription(PropertySubscriptionInfo propertySubscriptionInfo, IGenericCompletionHandler handler,
        OperateType operateType) {

        this.setPropertySubscriptionInfo(propertySubscriptionInfo);
        this.setHandler(handler);
        this.setOperateType(operateType);
    }

    public IGenericCompletionHandler getHandler() {
        return handler;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public PropertySubscriptionInfo getPropertySubscriptionInfo() {
        return propertySubscriptionInfo;
    }

    @Override
    public String getType() {
        return JobPropertySubscription.TYPE;
    }

    public void setHandler(IGenericCompletionHandler param) {
        handler = param;
    }

    public void setOperateType(OperateType param) {
        operateType = param;
    }

    public void setPropertySubscriptionInfo(PropertySubscriptionInfo propertySubscriptionInfo) {
        this.propertySubscriptionInfo = propertySubscriptionInfo;
    }
    
}
