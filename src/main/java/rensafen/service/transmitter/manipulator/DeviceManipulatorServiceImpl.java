/*
 * Receives manipulation calls from bound clients and passes them on. initialize builds the
 * DiscoveryManager and a WorkExecutor with one worker per job type, then starts the executor; it
 * must run before any call arrives, since both fields stay null until then. Each job-based call
 * records the caller's uid on the binder thread, wraps its arguments and handler in a job and puts
 * it on the executor without waiting, and a worker answers later through the handler. destroy
 * stops the executor.
 */
package rensafen.service.transmitter.manipulator;

import android.content.Context;
import android.os.Binder;

import com.miui.support.worker.WorkExecutor;

import rensafen.api.transmitter.IDeviceManipulatorService;
import rensafen.api.transmitter.IDiscoveryListener;
import rensafen.api.transmitter.IGenericCompletionHandler;
import rensafen.api.transmitter.IInvokeCompletionHandler;
import rensafen.api.transmitter.IPropertyChangedListener;
import rensafen.api.transmitter.IReadPropertyCompletionHandler;
import rensafen.service.transmitter.manipulator.discovery.DiscoveryManager;
import rensafen.service.transmitter.manipulator.worker.ActionInvocationWorker;
import rensafen.service.transmitter.manipulator.worker.PropertyGettingWorker;
import rensafen.service.transmitter.manipulator.worker.PropertySettingWorker;
import rensafen.service.transmitter.manipulator.worker.PropertySubscriptionWorker;
import rensafen.service.transmitter.manipulator.worker.job.JobActionInvocation;
import rensafen.service.transmitter.manipulator.worker.job.JobPropertyGetting;
import rensafen.service.transmitter.manipulator.worker.job.JobPropertySetting;
import rensafen.service.transmitter.manipulator.worker.job.JobPropertySubscription;
import rensafen.service.transmitter.manipulator.worker.job.PropertySubscriptionInfo;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.device.invocation.ActionInfo;
import rensafen.typedef.device.invocation.PropertyInfo;
import rensafen.typedef.property.Property;

/**
 * The service side of IDeviceManipulatorService. Discovery goes straight to the DiscoveryManager;
 * invocations, property reads and writes and subscriptions are queued as jobs and run one at a
 * time on the executor's thread, which reports through the handlers. Each caller is known by its
 * uid. Every call returns 0 once accepted.
 */
public class DeviceManipulatorServiceImpl extends IDeviceManipulatorService.Stub {
    private static final String TAG = "DeviceManipulatorServiceImpl";
    /**
     * One shared instance, created on first getInstance.
     */
    private static DeviceManipulatorServiceImpl sInstance;

    private DiscoveryManager discoveryManager;
    private WorkExecutor executor;

    private DeviceManipulatorServiceImpl() {
    }

    public static synchronized DeviceManipulatorServiceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManipulatorServiceImpl();
        }
        return sInstance;
    }

    /**
     * Binder.getCallingUid describes the incoming call only on the binder thread while that call
     * runs, so each method takes it before queueing; read later on a worker thread it would give
     * this process's own uid.
     */
    private static String getCaller() {
        return String.valueOf(Binder.getCallingUid());
    }

    public synchronized void initialize(Context context) {
        RensaFenLog.d(TAG, "initialize");
        discoveryManager = new DiscoveryManager(context);
        executor = new WorkExecutor();
        // Each worker is added with the TYPE constant that its job class returns from getType, for
        // example JobPropertySetting.TYPE for the jobs that writeProperty queues.
        executor.addWorker(new ActionInvocationWorker(context, JobActionInvocation.TYPE));
        executor.addWorker(new PropertyGettingWorker(context, JobPropertyGetting.TYPE));
        executor.addWorker(new PropertySettingWorker(context, JobPropertySetting.TYPE));
        executor.addWorker(new PropertySubscriptionWorker(context, JobPropertySubscription.TYPE));
        executor.start();
    }

    public synchronized void destroy() {
        RensaFenLog.d(TAG, "destroy");
        executor.stop();
    }

    /**
     * One listener per property of the info, all of them the given one (null to unsubscribe).
     */
    private PropertySubscriptionInfo createSubscriptionInfo(PropertyInfo info, IPropertyChangedListener listener) {
        PropertySubscriptionInfo subscriptionInfo = new PropertySubscriptionInfo();
        // getCaller runs here on the binder thread, because both public callers build the info
        // directly inside the incoming call.
        subscriptionInfo.setCallerName(getCaller());
        subscriptionInfo.setDeviceId(info.getDeviceId());
        subscriptionInfo.setServiceType(info.getServiceType());
        subscriptionInfo.setServiceInternalName(info.getServiceInternalName());
        // Every property named in the info becomes a listener key. For an unsubscribe the values
        // are null, which does not matter because PropertySubscriberImpl.doUnsubscribe reads only
        // the keys.
        for (Property property : info.getPropertyList().getProperties()) {
            subscriptionInfo.setListener(property, listener);
        }
        return subscriptionInfo;
    }

    @Override
    public int addPropertyChangedListener(PropertyInfo info, IGenericCompletionHandler handler, IPropertyChangedListener listener) {
        // SUBSCRIBE and UNSUBSCRIBE use the same job class and type, so both reach the one
        // subscription worker.
        executor.put(new JobPropertySubscription(createSubscriptionInfo(info, listener), handler,
                JobPropertySubscription.OperateType.SUBSCRIBE));
        // 0 only means the job was queued; success or failure reaches the handler afterwards.
        return 0;
    }

    @Override
    public int removePropertyChangedListener(PropertyInfo info, IGenericCompletionHandler handler) {
        executor.put(new JobPropertySubscription(createSubscriptionInfo(info, null), handler,
                JobPropertySubscription.OperateType.UNSUBSCRIBE));
        return 0;
    }

    @Override
    public int startDiscovery(IGenericCompletionHandler handler, IDiscoveryListener listener) {
        // Unlike the job-based calls, discovery returns DiscoveryManager's own result code rather
        // than a fixed 0.
        return discoveryManager.start(getCaller(), handler, listener);
    }

    @Override
    public int stopDiscovery(IGenericCompletionHandler handler) {
        return discoveryManager.stop(getCaller(), handler);
    }

    @Override
    public int invoke(ActionInfo action, IInvokeCompletionHandler handler) {
        // The action and handler are kept in the job; the invocation runs later on the executor's
        // thread.
        executor.put(new JobActionInvocation(getCaller(), action, handler));
        return 0;
    }

    @Override
    public int readProperty(PropertyInfo info, IReadPropertyCompletionHandler handler) {
        // The Property that was read is later delivered through the handler's onSucceed, or an
        // error through onFailed.
        executor.put(new JobPropertyGetting(getCaller(), info, handler));
        return 0;
    }

    @Override
    public int writeProperty(PropertyInfo info, IGenericCompletionHandler handler) {
        executor.put(new JobPropertySetting(getCaller(), info, handler));
        return 0;
    }
}
