/*
 * Wraps an HTTP file server that is created lazily, and relays its send-progress events to remote
 * listeners held in a RemoteCallbackList. start has to run first, since it creates the server;
 * until then addFile returns null, and removeFile, removeAll and stop return 3. The static
 * sStarted flag is shared by every instance, so once any instance has started, start calls on any
 * instance return 0 without starting anything until stop clears the flag.
 */
package rensafen.service.transmitter.fileserver;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.miui.support.httpserver.HttpFileServer;
import com.miui.support.httpserver.HttpFileServerFactory;

import rensafen.api.transmitter.IFileListener;
import rensafen.service.utils.RensaFenLog;

public class HttpFileServerProxy implements HttpFileServer.FileListener {

	private static final String TAG = HttpFileServerProxy.class.getSimpleName();
	private Context context;
	private HttpFileServer server;
	private RemoteCallbackList<IFileListener> listeners = null;

	private static boolean sStarted = false;

	public HttpFileServerProxy(Context context) {
		listeners = new RemoteCallbackList<IFileListener>();
		this.context = context;
	}

	public String addFile(String bucket, String filePath) {
		if (server == null)
			return null;
		return server.addLocalFile(bucket, filePath);
	}

	@Override
	public void onSending(String itemId, long uploaded, long size,
			String destAddress, int destPort) {
		// beginBroadcast takes a snapshot of the registered callbacks, and finishBroadcast must
		// always follow; the per-item catches make sure one failing listener cannot skip it.
		int count = this.listeners.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				this.listeners.getBroadcastItem(i).onSent(itemId, uploaded,
						size, destAddress, destPort);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
		this.listeners.finishBroadcast();

	}

	public void registerListener(String callerName, IFileListener o) {
		if (o != null) {
			this.listeners.register(o);
			RensaFenLog.d(TAG, "registerListener");
		}
	}

	public int removeAll() {
		if (server == null)
			return 3;
		int ret = server.removeAll();
		// After the server's files are cleared, every registered listener is dropped as well.
		unregister();
		return ret;
	}

	public int removeFile(String bucket) {
		if (server == null)
			return 3;
		return server.removeFile(bucket);
	}

	/**
	 * Start file server, if already started, this method will ignore your
	 * request
	 */
	public int start() {
		if (!sStarted) {
			if (server == null) {
				server = HttpFileServerFactory.create(context);
			}
			int ret = 0;
			if (server.start()) {
				server.setListener(this);
			} else {
				ret = 3;
			}
			// The flag is set even when server.start fails, so a later start returns 0 instead of
			// retrying until stop resets it.
			sStarted = true;
			return ret;
		}
		return 0;
	}

	/**
	 * To stop file server.
	 */
	public int stop() {
		// The flag is cleared before the null check, so a later start tries again even when no
		// server was ever created.
		sStarted = false;
		if (server == null)
			return 3;
		server.removeAll();
		server.setListener(null);
		server.stop();
		return 0;
	}

	public void unregister() {
		int count = this.listeners.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				this.listeners.unregister(this.listeners.getBroadcastItem(i));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		this.listeners.finishBroadcast();
	}

	public void unregisterListener(String callerName, IFileListener o) {
		if (o != null) {
			this.listeners.unregister(o);
			RensaFenLog.d(TAG, "unregisterListener");
		}
	}

}
