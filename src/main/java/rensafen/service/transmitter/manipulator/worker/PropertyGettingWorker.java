/*
 * Runs one property-read job. It asks PropertyGetterFactory for a getter, lets it read into the
 * job's PropertyInfo and reports the outcome to the job's handler. Because execute is
 * synchronized, one worker instance runs one job at a time. Exceptions thrown by doGet are not
 * caught here and propagate out of execute. If no getter is available, the handler is never
 * called.
 */
package rensafen.service.transmitter.manipulator.worker;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.miui.support.worker.Job;
import com.miui.support.worker.Worker;

import java.util.List;

import rensafen.service.transmitter.manipulator.worker.job.JobPropertyGetting;
import rensafen.service.transmitter.manipulator.worker.property_getter.PropertyGetter;
import rensafen.service.transmitter.manipulator.worker.property_getter.PropertyGetterFactory;
import rensafen.typedef.property.Property;

public class PropertyGettingWorker extends Worker {
    private static final String TAG = PropertyGettingWorker.class.getSimpleName();

    public PropertyGettingWorker(Context context, String workerId) {
        super(context, workerId);
    }

    @Override
    public synchronized void execute(Job job) {
        // The job must be a JobPropertyGetting, or this cast throws ClassCastException.
        JobPropertyGetting jobPropertyGetting = (JobPropertyGetting) job;

        PropertyGetter propertyGetter = PropertyGetterFactory.getGetter();
        if(propertyGetter == null) {
            Log.d(TAG, "Cannot find PropertyGetter");
            return;
        }

        ExecuteResult result = propertyGetter.doGet(getContext(), jobPropertyGetting.getPropertyInfo(), jobPropertyGetting.getCaller());

        try {
            // On success the handler gets the info's one property, which the getter has read; a
            // non-zero code reaches onFailed.
            if (result.getCode() == 0) {
                List<Property> properties = jobPropertyGetting.getPropertyInfo().getPropertyList().getProperties();
                // If the getter left the property list empty, onSucceed receives null rather than
                // a property.
                jobPropertyGetting.getHandler().onSucceed(properties.isEmpty() ? null : properties.get(0));
            } else {
                Log.d(TAG, result.getDescription());

                jobPropertyGetting.getHandler().onFailed(result.getCode(), result.getDescription());
            }
        } catch (RemoteException e) {
            // A handler call that fails across processes is only printed, and the result is
            // dropped.
            e.printStackTrace();
        }
    }
}
