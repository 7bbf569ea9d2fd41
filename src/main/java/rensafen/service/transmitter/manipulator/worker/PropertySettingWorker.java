/*
 * Runs one property-write job. The setter from PropertySetterFactory applies the job's
 * PropertyInfo on behalf of the caller. A zero code calls onSucceed with no data, and any other
 * code calls onFailed with the code and description. Execute is synchronized per worker instance,
 * and exceptions from doSet propagate out of it. If no setter is found, the handler is never
 * called.
 */
package rensafen.service.transmitter.manipulator.worker;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.miui.support.worker.Job;
import com.miui.support.worker.Worker;

import rensafen.service.transmitter.manipulator.worker.job.JobPropertySetting;
import rensafen.service.transmitter.manipulator.worker.property_setter.PropertySetter;
import rensafen.service.transmitter.manipulator.worker.property_setter.PropertySetterFactory;

public class PropertySettingWorker extends Worker {
    private static final String TAG = PropertySettingWorker.class.getSimpleName();

    public PropertySettingWorker(Context context, String workerId) {
        super(context, workerId);
    }

    @Override
    public synchronized void execute(Job job) {
        // The job must be a JobPropertySetting, or this cast throws ClassCastException.
        JobPropertySetting jobPropertySetting = (JobPropertySetting) job;

        PropertySetter propertySetter = PropertySetterFactory.getSetter();
        if(propertySetter == null) {
            Log.d(TAG, "Cannot find PropertySetter");
            return;
        }

        ExecuteResult result = propertySetter.doSet(getContext(), jobPropertySetting.getPropertyInfo(), jobPropertySetting.getCaller());

        try {
            if (result.getCode() == 0) {
                jobPropertySetting.getHandler().onSucceed();
            } else {
                Log.d(TAG, result.getDescription());

                jobPropertySetting.getHandler().onFailed(result.getCode(), result.getDescription());
            }
        } catch (RemoteException e) {
            // A failure to reach the handler is only printed.
            e.printStackTrace();
        }
    }
}
