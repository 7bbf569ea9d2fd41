/*
 * Holds what was learned about one peer service: identity, account, visibility, feature flags,
 * network endpoint, access point credentials, device type and storage. Each getter and setter is a
 * cast around a single PropertyList entry, and the constructor's initProperty calls give every key
 * its starting value. Setters pass primitives autoboxed, so a flag is stored as a Boolean, the
 * model as a Byte and the port as an Integer. Each setter returns whatever setPropertyDataValue
 * reports.
 */
package rensafen.typedef.serviceinfo;

import rensafen.typedef.property.PropertyList;
import rensafen.typedef.receiver.HostInfo;

/**
 * What a discovery transport learned about one peer. Every value lives in a PropertyList under the
 * ServiceInfoDefinition keys; the Boolean and Byte values start as null, and their getters unbox
 * without a null check, so they must be set before they are read.
 */
public class ServiceInfo {
    private PropertyList fields = new PropertyList();

    public ServiceInfo() {
        // Each key the accessors below use gets its starting value here, in one list per key.
        fields.initProperty(ServiceInfoDefinition.DeviceId, null);
        fields.initProperty(ServiceInfoDefinition.DeviceName, null);
        fields.initProperty(ServiceInfoDefinition.DeviceModel, null);
        fields.initProperty(ServiceInfoDefinition.UserAccount, null);
        fields.initProperty(ServiceInfoDefinition.VisibleForEveryone, null);
        fields.initProperty(ServiceInfoDefinition.SupportWifi5g, null);
        fields.initProperty(ServiceInfoDefinition.SupportFileStore, null);
        fields.initProperty(ServiceInfoDefinition.SupportPhotoShow, null);
        fields.initProperty(ServiceInfoDefinition.SupportMusicPlay, null);
        fields.initProperty(ServiceInfoDefinition.SupportVideoPlay, null);
        fields.initProperty(ServiceInfoDefinition.SupportMirror, null);
        fields.initProperty(ServiceInfoDefinition.Ip, null);
        // Port starts as the Integer 0 rather than null, so the unboxing in getPort has a value
        // before setPort is called.
        fields.initProperty(ServiceInfoDefinition.Port, 0);
        fields.initProperty(ServiceInfoDefinition.Address, null);
        fields.initProperty(ServiceInfoDefinition.ApSsid, null);
        fields.initProperty(ServiceInfoDefinition.ApBssid, null);
        fields.initProperty(ServiceInfoDefinition.ApPassowrd, null);
        // DeviceType starts as the byte of RENSAFEN, so getType has a Byte to pass to retrieveByte
        // before setType is called.
        fields.initProperty(ServiceInfoDefinition.DeviceType, HostInfo.Type.RENSAFEN.toByte());
        // StorageSpace may stay null because getStorageSpace returns the boxed Long without
        // unboxing.
        fields.initProperty(ServiceInfoDefinition.StorageSpace, null);
    }

    public String getAddress() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.Address);
    }

    public String getApBssid() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.ApBssid);
    }

    public String getApPassowrd() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.ApPassowrd);
    }

    public String getApSsid() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.ApSsid);
    }

    public String getDeviceId() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.DeviceId);
    }

    public byte getDeviceModel() {
        // Casts to Byte, then unboxes. setDeviceModel stores an autoboxed Byte, and a value of any
        // other boxed type would throw ClassCastException here.
        return (Byte) fields.getPropertyDataValue(ServiceInfoDefinition.DeviceModel);
    }

    public String getDeviceName() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.DeviceName);
    }

    public String getIp() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.Ip);
    }

    public int getPort() {
        // The Integer cast matches the autoboxed int that both setPort and the constructor store.
        return (Integer) fields.getPropertyDataValue(ServiceInfoDefinition.Port);
    }

    public Long getStorageSpace() {
        // Returns the Long as stored, so null comes back as null, unlike the primitive getters.
        return (Long) fields.getPropertyDataValue(ServiceInfoDefinition.StorageSpace);
    }

    public HostInfo.Type getType() {
        // The stored Byte goes through retrieveByte. setType and the constructor both store
        // type.toByte(), so the mapping is the same in both directions.
        return HostInfo.Type.retrieveByte((Byte) fields.getPropertyDataValue(ServiceInfoDefinition.DeviceType));
    }

    public String getUserAccount() {
        return (String) fields.getPropertyDataValue(ServiceInfoDefinition.UserAccount);
    }

    public boolean isSupportFileStore() {
        // Each isSupport getter unboxes a Boolean stored under its own key by the matching setter.
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.SupportFileStore);
    }

    public boolean isSupportMirror() {
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.SupportMirror);
    }

    public boolean isSupportMusicPlay() {
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.SupportMusicPlay);
    }

    public boolean isSupportPhotoShow() {
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.SupportPhotoShow);
    }

    public boolean isSupportVideoPlay() {
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.SupportVideoPlay);
    }

    public boolean isSupportWifi5g() {
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.SupportWifi5g);
    }

    /**
     * Reads the key that setVisibleForEveryone writes.
     */
    public boolean isVisibaleForEveryone() {
        return (Boolean) fields.getPropertyDataValue(ServiceInfoDefinition.VisibleForEveryone);
    }

    public boolean setAddress(String address) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.Address, address);
    }

    public boolean setApBssid(String bssid) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.ApBssid, bssid);
    }

    public boolean setApPassowrd(String password) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.ApPassowrd, password);
    }

    public boolean setApSsid(String ssid) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.ApSsid, ssid);
    }

    public boolean setDeviceId(String deviceId) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.DeviceId, deviceId);
    }

    public boolean setDeviceModel(byte deviceModel) {
        // The byte is autoboxed to Byte, the type getDeviceModel casts back to.
        return fields.setPropertyDataValue(ServiceInfoDefinition.DeviceModel, deviceModel);
    }

    public boolean setDeviceName(String deviceName) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.DeviceName, deviceName);
    }

    public boolean setIp(String ip) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.Ip, ip);
    }

    public boolean setPort(int port) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.Port, port);
    }

    public boolean setStorageSpace(Long storageSpace) {
        // Takes a boxed Long, so null can be stored here as well as a size.
        return fields.setPropertyDataValue(ServiceInfoDefinition.StorageSpace, storageSpace);
    }

    public boolean setSupportFileStore(boolean support) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.SupportFileStore, support);
    }

    public boolean setSupportMirror(boolean support) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.SupportMirror, support);
    }

    public boolean setSupportMusicPlay(boolean support) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.SupportMusicPlay, support);
    }

    public boolean setSupportPhotoShow(boolean support) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.SupportPhotoShow, support);
    }

    public boolean setSupportVideoPlay(boolean support) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.SupportVideoPlay, support);
    }

    public boolean setSupportWifi5G(boolean support) {
        // Writes the key read by isSupportWifi5g.
        return fields.setPropertyDataValue(ServiceInfoDefinition.SupportWifi5g, support);
    }

    /**
     * Stored as the type's byte, like HostInfo.
     */
    public boolean setType(HostInfo.Type type) {
        // type.toByte() dereferences type, so a null type throws before anything is stored.
        return fields.setPropertyDataValue(ServiceInfoDefinition.DeviceType, type.toByte());
    }

    public boolean setUserAccount(String account) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.UserAccount, account);
    }

    public boolean setVisibleForEveryone(boolean visible) {
        return fields.setPropertyDataValue(ServiceInfoDefinition.VisibleForEveryone, visible);
    }
}
