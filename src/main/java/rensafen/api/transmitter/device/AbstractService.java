/*
 * Holds one mutable Service reference, null until setService is called.
 */
package rensafen.api.transmitter.device;

import rensafen.typedef.device.Service;

public abstract class AbstractService {

	private Service mService = null;

	public Service getService() {
		return mService;
	}

	public void setService(Service service) {
		mService = service;
	}
}
