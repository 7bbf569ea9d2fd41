/*
 * Android service whose binder is the object returned by DeviceManipulatorServiceImpl.getInstance.
 * onCreate initializes that object with this service after the superclass call, and onDestroy
 * tears it down before the superclass call. The rebind and unbind callbacks only log and then
 * defer to the default Service behavior.
 */
package rensafen.service.transmitter.manipulator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import rensafen.service.utils.RensaFenLog;

public class DeviceManipulatorService extends Service {
	private static final String TAG = "DeviceManipulatorService";

	@Override
	public IBinder onBind(Intent intent) {
		RensaFenLog.d(TAG, "onBind");
		return DeviceManipulatorServiceImpl.getInstance();
	}

	@Override
	public void onCreate() {
		RensaFenLog.d(TAG, "onCreate");
		super.onCreate();
		DeviceManipulatorServiceImpl.getInstance().initialize(this);
	}

	@Override
	public void onDestroy() {
		RensaFenLog.d(TAG, "onDestroy");
		DeviceManipulatorServiceImpl.getInstance().destroy();
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		RensaFenLog.d(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		RensaFenLog.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
}
