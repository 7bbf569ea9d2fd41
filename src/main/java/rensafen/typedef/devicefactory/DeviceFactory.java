/*
 * Builds a Device by loading a template description from a bundled asset and then overwriting its
 * identity, account, capability flags and address with values from either a CustomSsid or a
 * ServiceInfo. Both public overloads first call the private create(Context), and when that returns
 * null they return null without reading their second argument.
 */
package rensafen.typedef.devicefactory;

import android.content.Context;

import com.miui.support.wifi.ap.ssid.CustomSsid;

import java.io.InputStream;

import rensafen.typedef.device.Device;
import rensafen.typedef.devicefactory.loader.DeviceLoader;
import rensafen.typedef.serviceinfo.ServiceInfo;

public class DeviceFactory {
    private static final String DDD_MIDROPDEVICE = "device/ddd_RensafenDevice.xml";

    /**
     * Opens the asset at DDD_MIDROPDEVICE through the context's AssetManager and hands the stream
     * to DeviceLoader.load; any exception while opening is printed and turns into a null result.
     */
    private static Device create(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(DDD_MIDROPDEVICE);
            if (inputStream == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        return DeviceLoader.load(inputStream);
    }

    /**
     * Fills the template from an SSID descriptor; the capability flags all come from
     * customSsid.getCaps(), and no name or IP is set on this path.
     */
    public static Device create(Context context, CustomSsid customSsid) {
        Device device = create(context);
        if (device != null) {
            device.setDeviceId(customSsid.getSsid());
            device.setDeviceModel(customSsid.getDeviceModel());
            device.setXiaomiAccount(customSsid.getAccount());
            device.setVisibleForEveryone(customSsid.getCaps().isVisibleForEveryOne());
            device.setSupportWifi5G(customSsid.getCaps().isSupportWifi5G());
            device.setSupportPhotoShow(customSsid.getCaps().isSupportPhoto());
            device.setSupportMirror(customSsid.getCaps().isSupportMirror());
            device.setSupportFileStore(customSsid.getCaps().isFileStore());
            device.setSupportMusicPlay(customSsid.getCaps().isSupportMusic());
            device.setSupportVideoPlay(customSsid.getCaps().isSupportVideo());
            // The port is fixed at 8181 here, whereas the ServiceInfo overload copies both IP and
            // port from its argument.
            device.setPort(8181);
        }
        return device;
    }

    /**
     * Sets every field the SSID overload sets, plus the device name, IP and port, and reads all of
     * them directly from serviceInfo.
     */
    public static Device create(Context context, ServiceInfo serviceInfo) {
        Device device = create(context);
        if (device != null) {
            device.setDeviceId(serviceInfo.getDeviceId());
            device.setDeviceModel(serviceInfo.getDeviceModel());
            device.setName(serviceInfo.getDeviceName());
            device.setXiaomiAccount(serviceInfo.getUserAccount());
            device.setVisibleForEveryone(serviceInfo.isVisibaleForEveryone());
            device.setSupportWifi5G(serviceInfo.isSupportWifi5g());
            device.setSupportPhotoShow(serviceInfo.isSupportPhotoShow());
            device.setSupportMirror(serviceInfo.isSupportMirror());
            device.setSupportFileStore(serviceInfo.isSupportFileStore());
            device.setSupportMusicPlay(serviceInfo.isSupportMusicPlay());
            device.setSupportVideoPlay(serviceInfo.isSupportVideoPlay());
            device.setIp(serviceInfo.getIp());
            device.setPort(serviceInfo.getPort());
        }
        return device;
    }
}
