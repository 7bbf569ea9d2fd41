/*
 * Packages a property read request as a Job holding the caller, the PropertyInfo to read and the
 * handler that receives the read result. The constructor assigns all three through the setters.
 * getType returns the TYPE string, so the job kind can be identified without a cast.
 */
package rensafen.service.transmitter.manipulator.worker.job;

import com.miui.support.worker.Job;

import rensafen.api.transmitter.IReadPropertyCompletionHandler;
import rensafen.typedef.device.invocation.PropertyInfo;

public class JobPropertyGetting extends Job {

    public static final String TYPE = "JobPropertyGetting";
    private String caller;
    private PropertyInfo propertyInfo;
    private IReadPropertyCompletionHandler handler;
    
    /**
     * Arguments are stored as given, with no null checks, so a null handler is passed on to
     * whoever runs the job.
     */
    public JobPropertyGetting(String caller, PropertyInfo propertyInfo,
        IReadPropertyCompletionHandler handler) {

        this.setCaller(caller);
        this.setPropertyInfo(propertyInfo);
        this.setHandler(handler);
        
    }

    public String getCaller() {
        return caller;
    }

    public IReadPropertyCompletionHandler getHandler() {
        return handler;
    }

    public PropertyInfo getPropertyInfo() {
        return propertyInfo;
    }

    @Override
    public String getType() {
        return JobPropertyGetting.TYPE;
    }

    public void setCaller(String param) {
        caller = param;
    }

    public void setHandler(IReadPropertyCompletionHandler param) {
        handler = param;
    }

    public void setPropertyInfo(PropertyInfo param) {
        propertyInfo = param;
    }
    
}
