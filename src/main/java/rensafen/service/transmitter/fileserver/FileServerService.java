package rensafen.service.transmitter.fileserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import rensafen.service.utils.RensaFenLog;

/**
 * Hosts the file server behind IFileServerService: every bind returns the same
 * FileServerServiceImpl over one HttpFileServerProxy, which is stopped when the service ends.
 */
public class FileServerService extends Service {
	private static final String TAG = "FileServerService";

	private HttpFileServerProxy proxy;
	private FileServerServiceImpl impl;

	@Override
	public void onCreate() {
		RensaFenLog.d(TAG, "onCreate");
		super.onCreate();
		proxy = new HttpFileServerProxy(this);
		impl = new FileServerServiceImpl(getPackageName(), proxy);
	}

	@Override
	public IBinder onBind(Intent intent) {
		RensaFenLog.d(TAG, "onBind");
		return impl;
	}

	@Override
	public void onDestroy() {
		RensaFenLog.d(TAG, "onDestroy");
		proxy.stop();
		super.onDestroy();
	}
}
