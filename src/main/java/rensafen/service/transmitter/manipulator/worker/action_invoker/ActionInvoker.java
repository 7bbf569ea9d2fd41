/*
 * Declares the one operation that runs a named action on a device for a caller and returns an
 * ExecuteResult.
 */
package rensafen.service.transmitter.manipulator.worker.action_invoker;

import android.content.Context;

import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.typedef.device.invocation.ActionInfo;

public interface ActionInvoker {
    public ExecuteResult doAction(Context context, ActionInfo info, String callerId);
}
