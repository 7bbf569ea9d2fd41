/*
 * Wraps a discovery request as a Job: the caller's name, whether to start, stop or refresh, a
 * completion handler and a listener for discovery events. The constructor sets all four through
 * the setters, and they can be replaced later. The code that executes the job reads them back and
 * can tell this kind apart by the TYPE string from getType.
 */
package rensafen.service.transmitter.manipulator.worker.job;

import com.miui.support.worker.Job;

import rensafen.api.transmitter.IDiscoveryListener;
import rensafen.api.transmitter.IGenericCompletionHandler;

public class JobDiscovery extends Job {

    public static enum OperationType {
        Start,
        Stop,
        Refresh,
    };
    
    public static final String TYPE = "JobDiscovery";    
    private String callerName;
    /**
     * The Start default never survives construction, since the constructor always assigns the
     * passed value, null included.
     */
    private OperationType operationType = OperationType.Start;
    private IGenericCompletionHandler handler;
    private IDiscoveryListener listener;
    
    public JobDiscovery(String callerName, OperationType operationType, IGenericCompletionHandler handler,
        IDiscoveryListener listener) {
        
        this.setCallerName(callerName);
        this.setOperationType(operationType);
        this.setHandler(handler);
        this.setListener(listener);
    }

    public String getCallerName() {
        return callerName;
    }

    public IGenericCompletionHandler getHandler() {
        return handler;
    }

    public IDiscoveryListener getListener() {
        return listener;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    @Override
    public String getType() {
        return JobDiscovery.TYPE;
    }

    public void setCallerName(String param) {
        callerName = param;
    }

    public void setHandler(IGenericCompletionHandler param) {
        handler = param;
    }

    public void setListener(IDiscoveryListener param) {
        listener = param;
    }

    public void setOperationType(OperationType param) {
        operationType = param;
    }
    
}
