/*
 * Runs one action-invocation job. It gets an invoker from the factory and calls doAction with the
 * worker's context and the job's ActionInfo and caller. The outcome goes to the job's handler,
 * whose calls can throw RemoteException. An exception thrown by the invoker becomes code 2 with
 * the exception's message. If no invoker is available, the handler is never called.
 */
package rensafen.service.transmitter.manipulator.worker;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.miui.support.worker.Job;
import com.miui.support.worker.Worker;

import rensafen.service.transmitter.manipulator.worker.action_invoker.ActionInvoker;
import rensafen.service.transmitter.manipulator.worker.action_invoker.ActionInvokerFactory;
import rensafen.service.transmitter.manipulator.worker.job.JobActionInvocation;

public class ActionInvocationWorker extends Worker {
    private static final String TAG = ActionInvocationWorker.class.getSimpleName();

    public ActionInvocationWorker(Context context, String id) {
        super(context, id);
    }

    @Override
    public void execute(Job job) {
        // The job must be a JobActionInvocation, or this cast throws ClassCastException.
        JobActionInvocation jobActionInvocation = (JobActionInvocation)job;

        Log.d(TAG, String.format("execute: %s", jobActionInvocation.getActionInfo().getFriendlyName()));

        ActionInvoker actionInvoker = ActionInvokerFactory.getInvoker();
        if(actionInvoker == null) {
            Log.d(TAG, "Cannot find ActionExecutor");
            return;
        }

        ExecuteResult result;
        try {
            result = actionInvoker.doAction(getContext(), jobActionInvocation.getActionInfo(), jobActionInvocation.getCaller());
        } catch (Exception e) {
            Log.e(TAG, "Error: ActionExecutor.doAction", e);
            // The description can be null when the exception has no message.
            result = new ExecuteResult(2, e.getMessage());
        }

        try {
            // code 0 means success
            if (result.getCode() == 0) {
                // On success the handler receives the info's results object, which the invoker may
                // have filled in, such as the Message value written for getStatus.
                jobActionInvocation.getHandler().onSucceed(jobActionInvocation.getActionInfo().getResults());
            } else {
                jobActionInvocation.getHandler().onFailed(result.getCode(), result.getDescription());
            }
        } catch (RemoteException e) {
            // A failure to reach the handler is only printed; the job is not retried.
            e.printStackTrace();
        }
    }
}
