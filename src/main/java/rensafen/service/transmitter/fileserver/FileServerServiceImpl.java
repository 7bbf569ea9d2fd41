/*
 * Binder stub that forwards each file-server call to the HttpFileServerProxy it was built with,
 * and tags listener changes with the caller name fixed at construction. Return codes come from the
 * proxy, except for the two listener calls, which always return 0.
 */
package rensafen.service.transmitter.fileserver;

import rensafen.api.transmitter.IFileListener;
import rensafen.api.transmitter.IFileServerService;

public class FileServerServiceImpl extends IFileServerService.Stub {
	private static final String TAG = "FileServerServiceImpl";

	private String callerName = null;

	private HttpFileServerProxy proxy;

	public FileServerServiceImpl(String callerName,
			HttpFileServerProxy fileServerProxy) {
		this.callerName = callerName;
		this.proxy = fileServerProxy;
	}

	@Override
	public String addFile(String bucket, String filePath) {
		return this.proxy.addFile(bucket, filePath);
	}

	@Override
	public int registerListener(IFileListener o) {
		// The proxy gives no result, so 0 is returned even when a null listener is ignored.
		proxy.registerListener(callerName, o);
		return 0;
	}

	@Override
	public int removeAll() {
		return this.proxy.removeAll();
	}

	@Override
	public int removeFile(String bucket) {
		return this.proxy.removeFile(bucket);
	}

	@Override
	public int start() {
		return this.proxy.start();
	}

	@Override
	public int stop() {
		return this.proxy.stop();
	}

	@Override
	public int unregisterListener(IFileListener o) {
		proxy.unregisterListener(callerName, o);
		return 0;
	}

}
