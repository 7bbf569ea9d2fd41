/*
 * Carries one action request as a Job: who asked, which action to run, and which handler receives
 * the completion. The constructor stores all three through the setters. getType reports the fixed
 * TYPE string. Whatever runs the job reads the values back through the getters.
 */
package rensafen.service.transmitter.manipulator.worker.job;

import com.miui.support.worker.Job;

import rensafen.api.transmitter.IInvokeCompletionHandler;
import rensafen.typedef.device.invocation.ActionInfo;

public class JobActionInvocation extends Job {

    /**
     * Returned by getType, so the job kind can be recognized from a plain Job reference.
     */
    public static final String TYPE = "JobActionInvocation";
    private String caller;
    private ActionInfo actionInfo;
    private IInvokeCompletionHandler handler;
    
    public JobActionInvocation(String caller, ActionInfo actionInfo,
        IInvokeCompletionHandler handler) {

        this.setCaller(caller);
        this.setActionInfo(actionInfo);
        this.setHandler(handler);
        
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public String getCaller() {
        return caller;
    }

    public IInvokeCompletionHandler getHandler() {
        return handler;
    }

    @Override
    public String getType() {
        return JobActionInvocation.TYPE;
    }

    public void setActionInfo(ActionInfo param) {
        actionInfo = param;
    }

    public void setCaller(String param) {
        caller = param;
    }

    public void setHandler(IInvokeCompletionHandler param) {
        handler = param;
    }
    
}
