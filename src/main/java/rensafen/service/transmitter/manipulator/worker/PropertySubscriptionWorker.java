/*
 * Runs one subscribe or unsubscribe job. It gets a subscriber for the worker's context and calls
 * doSubscribe or doUnsubscribe depending on the job's operate type. A zero code is then reported
 * as success and any other code as failure. There are two cases in which the handler is never
 * called, only a log line written: no subscriber is found, or no result comes back. Execute is
 * synchronized, so one worker instance handles one job at a time.
 */
package rensafen.service.transmitter.manipulator.worker;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.miui.support.worker.Job;
import com.miui.support.worker.Worker;

import rensafen.api.transmitter.IGenericCompletionHandler;
import rensafen.service.transmitter.manipulator.worker.job.JobPropertySubscription;
import rensafen.service.transmitter.manipulator.worker.job.PropertySubscriptionInfo;
import rensafen.service.transmitter.manipulator.worker.property_subscriber.PropertySubscriber;
import rensafen.service.transmitter.manipulator.worker.property_subscriber.PropertySubscriberFactory;

public class PropertySubscriptionWorker extends Worker {
    private static final String TAG = PropertySubscriptionWorker.class.getSimpleName();

    public PropertySubscriptionWorker(Context context, String workerId) {
        super(context, workerId);
    }

    @Override
    public synchronized void execute(Job job) {
        // The job must be a JobPropertySubscription, or this cast throws ClassCastException.
        JobPropertySubscription jobPropertySubscription = (JobPropertySubscription) job;

        PropertySubscriptionInfo subscriptionInfo = jobPropertySubscription.getPropertySubscriptionInfo();
        IGenericCompletionHandler completionHandler = jobPropertySubscription.getHandler();

        // Unlike the getter and setter factories, this factory is given the context.
        PropertySubscriber mPropertySubscriber = PropertySubscriberFactory.getSubscriber(getContext());
        if(mPropertySubscriber == null) {
          Log.d(TAG, "Cannot find SubscriptionExecutor");
          return;
        }

        // Starting at null lets an operate type matched by neither case reach the null check
        // below.
        ExecuteResult result = null;

        switch (jobPropertySubscription.getOperateType()) {
        case SUBSCRIBE:
            result = mPropertySubscriber.doSubscribe(subscriptionInfo);
            break;
        case UNSUBSCRIBE:
            result = mPropertySubscriber.doUnsubscribe(subscriptionInfo);
            break;
        }

        // Reached both for an unmatched operate type and for a subscriber that returned null. The
        // caller's handler is left without a reply in either case.
        if(result == null) {
            Log.d(TAG, "SubscriptionExecutor execute failed");
            return;
        }

        try {
            if (result.getCode() == 0) {
                completionHandler.onSucceed();
            } else {
                Log.d(TAG, result.getDescription());

                completionHandler.onFailed(result.getCode(), result.getDescription());
            }
        } catch (RemoteException e) {
            // A failure to reach the handler is only printed.
            e.printStackTrace();
        }
    }
}
