package com.miui.support.wifi.ap.ssid;

import android.util.Base64;

import com.miui.support.common.DeviceCapabilities;
import com.miui.support.utils.Miphone;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rensafen.typedef.receiver.HostInfo;

/**
 * The soft-AP name a receiving host advertises, at most 32 bytes: "V1" (new version host) or "V0",
 * 14 URL-safe Base64 characters of a 10-byte header, then the device name cut to 16 bytes. The
 * header holds the host type (bits 0-1), the 5 GHz flag (bit 2) and the recon value (bits 3-7),
 * the capabilities byte, the device model, the device id as an int and the free storage in MiB
 * (24 bits, so the storage read back is rounded down to a MiB). The account does not fit and is
 * not carried. The password is derived from the SSID, so a scanner can join with parse alone.
 */
public class CustomSsid {
    private static final String NEW_VER = "V1";
    private static final String OLD_VER = "V0";
    private static final int HEADER_LENGTH = 10;
    private static final int HEADER_CHARS = 14;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private String name;
    private String account;
    private HostInfo.Type type = HostInfo.Type.UNDEFINED;
    private DeviceCapabilities caps = new DeviceCapabilities();
    private String deviceId;
    private boolean wifi5G;
    private byte deviceModel;
    private Boolean newVer;
    private Long storageSpace;
    private byte recon;
    private String ssid;
    private String bssid;

    public CustomSsid() {
    }

    public CustomSsid(String name, String account, HostInfo.Type type, DeviceCapabilities caps,
                      String deviceId, boolean wifi5G, byte deviceModel) {
        this.name = name;
        this.account = account;
        this.type = type;
        this.caps = caps;
        this.deviceId = deviceId;
        this.wifi5G = wifi5G;
        this.deviceModel = deviceModel;
    }

    public static boolean isNewVerSSID(String ssid) {
        return ssid != null && ssid.startsWith(NEW_VER);
    }

    /**
     * Reads a name built by getSsid. Returns false, and keeps the fields, for any other name.
     */
    public boolean parse(String ssid, String bssid) {
        if (ssid == null || ssid.length() < 2 + HEADER_CHARS
                || !(ssid.startsWith(NEW_VER) || ssid.startsWith(OLD_VER))) {
            return false;
        }
        byte[] header;
        try {
            header = Base64.decode(ssid.substring(2, 2 + HEADER_CHARS), BASE64_FLAGS);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (header.length != HEADER_LENGTH) {
            return false;
        }
        this.ssid = ssid;
        this.bssid = bssid;
        this.newVer = isNewVerSSID(ssid);
        this.type = HostInfo.Type.retrieveByte((byte) (header[0] & 0x03));
        this.wifi5G = (header[0] & 0x04) != 0;
        this.recon = (byte) ((header[0] & 0xff) >> 3);
        this.caps = new DeviceCapabilities();
        this.caps.parse(header[1]);
        this.deviceModel = header[2];
        this.deviceId = Integer.toString(((header[3] & 0xff) << 24) | ((header[4] & 0xff) << 16)
                | ((header[5] & 0xff) << 8) | (header[6] & 0xff));
        long mib = ((header[7] & 0xff) << 16) | ((header[8] & 0xff) << 8) | (header[9] & 0xff);
        this.storageSpace = mib << 20;
        this.name = ssid.substring(2 + HEADER_CHARS);
        return true;
    }

    /**
     * Built from the current fields on each call of a host-side instance, so the setters may run
     * after the constructor.
     */
    public String getSsid() {
        if (ssid != null) {
            return ssid;
        }
        int id = Integer.parseInt(deviceId);
        long mib = storageSpace == null ? 0 : Math.min(storageSpace >> 20, 0xffffff);
        byte[] header = {
                (byte) ((type.toByte() & 0x03) | (wifi5G ? 0x04 : 0) | (recon << 3)),
                caps.toByte(),
                deviceModel,
                (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id,
                (byte) (mib >> 16), (byte) (mib >> 8), (byte) mib};
        return (Boolean.TRUE.equals(newVer) ? NEW_VER : OLD_VER)
                + Base64.encodeToString(header, BASE64_FLAGS)
                + Miphone.getCutName(name == null ? "" : name);
    }

    /**
     * The first 16 characters of the URL-safe Base64 SHA-1 of the SSID.
     */
    public String getPassword() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(getSsid().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, BASE64_FLAGS).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBssid() {
        return bssid;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public byte getDeviceModel() {
        return deviceModel;
    }

    public HostInfo.Type getType() {
        return type;
    }

    public DeviceCapabilities getCaps() {
        return caps;
    }

    public Long getStorageSpace() {
        return storageSpace;
    }

    public boolean getWifi5G() {
        return wifi5G;
    }

    public void setNewVer(Boolean newVer) {
        this.newVer = newVer;
    }

    public void setStorageSpace(Long storageSpace) {
        this.storageSpace = storageSpace;
    }

    public void setRecon(byte recon) {
        this.recon = recon;
    }
}
