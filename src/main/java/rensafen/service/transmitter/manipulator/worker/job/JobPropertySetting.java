/*
 * Carries a property write from DeviceManipulatorServiceImpl.writeProperty, which supplies the
 * caller's uid as a string, to the worker added under TYPE.
 */
package rensafen.service.transmitter.manipulator.worker.job;

import com.miui.support.worker.Job;

import rensafen.api.transmitter.IGenericCompletionHandler;
import rensafen.typedef.device.invocation.PropertyInfo;

/**
 * Job that writes one property, with the caller name and the handler that receives the outcome.
 */
public class JobPropertySetting extends Job {

    public static final String TYPE = "JobPropertySetting";
    private String caller;
    private PropertyInfo propertyInfo;
    private IGenericCompletionHandler handler;

    public JobPropertySetting(String caller, PropertyInfo propertyInfo,
        IGenericCompletionHandler handler) {

        this.caller = caller;
        this.propertyInfo = propertyInfo;
        this.handler = handler;
    }

    public String getCaller() {
        return caller;
    }

    public IGenericCompletionHandler getHandler() {
        return handler;
    }

    public PropertyInfo getPropertyInfo() {
        return propertyInfo;
    }

    /**
     * Returning TYPE is what pairs this job with the PropertySettingWorker that was added under
     * the same constant.
     */
    @Override
    public String getType() {
        return JobPropertySetting.TYPE;
    }
}
