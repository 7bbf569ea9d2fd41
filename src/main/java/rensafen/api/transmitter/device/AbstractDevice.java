/*
 * Wraps an optional Device plus an optional alias name. Equality and hashing depend only on the
 * wrapped device's id, so the alias never affects identity. Each getter returns null while no
 * device is set.
 */
package rensafen.api.transmitter.device;

import android.os.Parcelable;
import android.text.TextUtils;

import rensafen.typedef.device.Device;

public abstract class AbstractDevice implements Parcelable {

	private String mAliasName;
	private Device device = null;

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */

	@Override
	public boolean equals(Object obj) {
		String deviceId = this.getDeviceId();

		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Requires the exact same runtime class, so instances of different subclasses never
		// compare equal, even with the same id.
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		AbstractDevice other = (AbstractDevice) obj;

		// Two wrappers without a device (null ids) compare equal.
		if (deviceId == null) {
			if (other.getDeviceId() != null) {
				return false;
			}
		} else if (!deviceId.equals(other.getDeviceId())) {
			return false;
		}

		return true;

	}

	/**
	 * @return the device
	 */
	public Device getDevice() {
		return device;
	}

	public String getDeviceId() {
		if (device != null) {
			return device.getDeviceId();
		}

		return null;
	}

	public String getName() {
		String aliasName = mAliasName;
		// A null or empty alias falls back to the device's name. With no device, the alias itself
		// is returned.
		if (TextUtils.isEmpty(aliasName) && device != null) {
			aliasName = device.getName();
		}

		return aliasName;
	}

	public String getXiaomiAccount() {
		if (device != null) {
			return device.getXiaomiAccount();
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */

	@Override
	public int hashCode() {
		String deviceId = this.getDeviceId();
		final int prime = 31;
		int result = 1;
		// Hashes only the id, matching equals; a null id yields 31.
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		return result;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(Device device) {
		this.device = device;
	}

	public void setName(String aliasName) {
		mAliasName = aliasName;
	}
}
