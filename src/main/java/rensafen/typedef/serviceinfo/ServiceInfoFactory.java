/*
 * Builds a ServiceInfo from raw device values and an optional DeviceCapabilities, copying each
 * capability flag into its matching setter.
 */
package rensafen.typedef.serviceinfo;

import android.content.Context;

import com.miui.support.common.DeviceCapabilities;

public class ServiceInfoFactory {

	public static ServiceInfo create(Context context, String deviceName,
			String deviceId, byte deviceModel,
			DeviceCapabilities capabilities, String userAccount) {

		ServiceInfo info = new ServiceInfo();

		// The name and the account are set only when non-null, but the id and the model are always
		// set.
		if (deviceName != null) {
			info.setDeviceName(deviceName);
		}
		info.setDeviceId(deviceId);
		info.setDeviceModel(deviceModel);

		// With null capabilities, no capability setter runs, and each flag keeps ServiceInfo's
		// default.
		if (capabilities != null) {
			info.setVisibleForEveryone(capabilities.isVisibleForEveryOne());
			info.setSupportFileStore(capabilities.isFileStore());

			info.setSupportWifi5G(capabilities.isSupportWifi5G());

			info.setSupportMirror(capabilities.isSupportMirror());
			info.setSupportMusicPlay(capabilities.isSupportMusic());
			info.setSupportVideoPlay(capabilities.isSupportVideo());
			info.setSupportPhotoShow(capabilities.isSupportPhoto());
		}

		if (userAccount != null) {
			info.setUserAccount(userAccount);
		}
		return info;
	}
}
