/*
 * Builds a new ActionInvokerImpl on every call; that class keeps no instance state.
 */
package rensafen.service.transmitter.manipulator.worker.action_invoker;

import rensafen.service.transmitter.manipulator.worker.action_invoker.impl.ActionInvokerImpl;

public class ActionInvokerFactory {
    public static ActionInvoker getInvoker() {
        return new ActionInvokerImpl();
    }
}
