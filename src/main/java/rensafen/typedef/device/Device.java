/*
 * Models a device as a set of named property slots plus a map of its services, and can be written
 * to and rebuilt from an Android Parcel. Both constructors create an empty PropertyList and
 * declare every known slot through initialize; the Parcel constructor then replaces those slots
 * with the ones read from the stream. Typed getters and setters each read or write one slot,
 * casting the stored Object to the expected type. Services are keyed by the string form of their
 * ServiceType and get a back-reference to this device when added. Equality and hashing depend only
 * on the device id slot.
 */
package rensafen.typedef.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.device.urn.DeviceType;
import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyList;
import rensafen.typedef.receiver.HostInfo;

public class Device implements Parcelable {
    /**
     * Used by Parcel.readParcelable and the Android framework to rebuild a Device through the
     * Parcel constructor.
     */
    public static final Creator<Device> CREATOR;
    /**
     * Holds every scalar attribute in slots keyed by DeviceDefinition entries; each getter casts
     * whatever Object its slot holds to the type it returns.
     */
    private PropertyList fields;
    /**
     * Keyed by ServiceType.toString(), so a second service with the same type string replaces the
     * first.
     */
    private Map<String, Service> services;
    private DeviceType type;

    public int describeContents() {
        return 0;
    }

    static {
        CREATOR = new Creator<Device>() {
            public Device createFromParcel(Parcel parcel) {
                return new Device(parcel);
            }

            public Device[] newArray(int i) {
                return new Device[i];
            }
        };
    }

    public Device() {
        this.type = new DeviceType();
        this.fields = new PropertyList();
        this.services = new HashMap();
        initialize();
    }

    /**
     * Sets up the same defaults as the no-argument constructor, then readFromParcel replaces type
     * and fields with the parcelled ones and adds each parcelled service.
     */
    public Device(Parcel parcel) {
        this.type = new DeviceType();
        this.fields = new PropertyList();
        this.services = new HashMap();
        initialize();
        readFromParcel(parcel);
    }

    /**
     * Declares every slot the accessors use. All defaults are null except Port (0), the host type
     * byte and the three found-in flags (false). Getters that unbox a null slot fail until that
     * slot is set. On a fresh Device, only getPort, getDeviceHostType and the three isFoundIn
     * getters can unbox without a prior set.
     */
    private void initialize() {
        this.fields.initProperty(DeviceDefinition.DeviceId, null);
        this.fields.initProperty(DeviceDefinition.DeviceModel, null);
        this.fields.initProperty(DeviceDefinition.Name, null);
        this.fields.initProperty(DeviceDefinition.ModelName, null);
        this.fields.initProperty(DeviceDefinition.ModelNumber, null);
        this.fields.initProperty(DeviceDefinition.ModelDescription, null);
        this.fields.initProperty(DeviceDefinition.Manufacturer, null);
        this.fields.initProperty(DeviceDefinition.ManufacturerUrl, null);
        this.fields.initProperty(DeviceDefinition.XiaomiAccount, null);
        this.fields.initProperty(DeviceDefinition.VisibleForEveryone, null);
        this.fields.initProperty(DeviceDefinition.SupportWifi5G, null);
        this.fields.initProperty(DeviceDefinition.SupportFileStore, null);
        this.fields.initProperty(DeviceDefinition.SupportPhotoShow, null);
        this.fields.initProperty(DeviceDefinition.SupportMusicPlay, null);
        this.fields.initProperty(DeviceDefinition.SupportVideoPlay, null);
        this.fields.initProperty(DeviceDefinition.SupportMirror, null);
        this.fields.initProperty(DeviceDefinition.BleAddress, null);
        this.fields.initProperty(DeviceDefinition.BleChangedAddress, null);
        this.fields.initProperty(DeviceDefinition.Ip, null);
        this.fields.initProperty(DeviceDefinition.Port, 0);
        this.fields.initProperty(DeviceDefinition.ApSsid, null);
        this.fields.initProperty(DeviceDefinition.ApBssid, null);
        this.fields.initProperty(DeviceDefinition.ApPassword, null);
        // Stored as the raw byte so getDeviceHostType can map it back through retrieveByte.
        this.fields.initProperty(DeviceDefinition.DeviceHostType, HostInfo.Type.RENSAFEN.toByte());
        this.fields.initProperty(DeviceDefinition.FoundInAp, Boolean.valueOf(false));
        this.fields.initProperty(DeviceDefinition.FoundInBp, Boolean.valueOf(false));
        this.fields.initProperty(DeviceDefinition.FoundInBonjour, Boolean.valueOf(false));
        this.fields.initProperty(DeviceDefinition.StorageSpace, null);
    }

    /**
     * A service whose getType returns null is dropped without notice and never gets the
     * back-reference. Otherwise setDevice ties it to this device before it is stored, replacing
     * any service under the same type string.
     */
    public void addService(Service service) {
        ServiceType type = service.getType();
        if (type != null) {
            service.setDevice(this);
            this.services.put(type.toString(), service);
        }
    }

    /**
     * Removes by type string, so whatever service is stored under that type goes away even if it
     * is a different object. The removed service keeps its device reference.
     */
    public void removeService(Service service) {
        ServiceType type = service.getType();
        if (type != null) {
            this.services.remove(type.toString());
        }
    }

    /**
     * Looks up by type.toString(), the same key addService uses, so this matches
     * getService(String) called with that string.
     */
    public Service getService(ServiceType type) {
        return this.services.get(type.toString());
    }

    public Service getService(String str) {
        return this.services.get(str);
    }

    /**
     * The getClass comparison runs before the cast, so an instance of a subclass never equals a
     * plain Device. Two devices are equal when their id slots are both null or hold equal strings.
     * For example, two objects with id "abc" are equal even if every other slot differs.
     */
    public boolean equals(Object obj) {
        if (getClass() != obj.getClass()) {
            return false;
        }
        Device device = (Device) obj;
        String id = (String) this.fields.getPropertyDataValue(DeviceDefinition.DeviceId);
        String otherId = (String) device.fields.getPropertyDataValue(DeviceDefinition.DeviceId);
        return this == device || (id == null ? otherId == null : id.equals(otherId));
    }

    /**
     * Uses only the id slot, matching equals. Id "a" gives 97 + 31 = 128; a null id gives 31.
     */
    public int hashCode() {
        String str = (String) this.fields.getPropertyDataValue(DeviceDefinition.DeviceId);
        return (str == null ? 0 : str.hashCode()) + 31;
    }

    public boolean setApBssid(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ApBssid, str);
    }

    public boolean setApPassword(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ApPassword, str);
    }

    public boolean setApSsid(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ApSsid, str);
    }

    public boolean setBleAddress(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.BleAddress, str);
    }

    public boolean setBleChangedAddress(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.BleChangedAddress, str);
    }

    /**
     * Stores the byte form of the type so the slot keeps the same Byte type as its initial value.
     */
    public boolean setDeviceHostType(HostInfo.Type type) {
        return this.fields.setPropertyDataValue(DeviceDefinition.DeviceHostType, Byte.valueOf(type.toByte()));
    }

    public boolean setDeviceId(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.DeviceId, str);
    }

    /**
     * Boxes to Byte, which is the type getDeviceModel casts the slot back to.
     */
    public boolean setDeviceModel(byte b) {
        return this.fields.setPropertyDataValue(DeviceDefinition.DeviceModel, Byte.valueOf(b));
    }

    public boolean setFoundInAp(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.FoundInAp, Boolean.valueOf(z));
    }

    public boolean setFoundInBonjour(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.FoundInBonjour, Boolean.valueOf(z));
    }

    public boolean setFoundInBp(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.FoundInBp, Boolean.valueOf(z));
    }

    public boolean setIp(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.Ip, str);
    }

    public boolean setManufacturer(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.Manufacturer, str);
    }

    public boolean setManufacturerUrl(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ManufacturerUrl, str);
    }

    public boolean setModelDescription(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ModelDescription, str);
    }

    public boolean setModelName(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ModelName, str);
    }

    public boolean setModelNumber(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.ModelNumber, str);
    }

    public boolean setName(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.Name, str);
    }

    /**
     * Boxes to Integer, which is the type getPort casts the slot back to.
     */
    public boolean setPort(int i) {
        return this.fields.setPropertyDataValue(DeviceDefinition.Port, Integer.valueOf(i));
    }

    public boolean setStorageSpace(Long l) {
        return this.fields.setPropertyDataValue(DeviceDefinition.StorageSpace, l);
    }

    public boolean setSupportFileStore(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.SupportFileStore, Boolean.valueOf(z));
    }

    public boolean setSupportMirror(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.SupportMirror, Boolean.valueOf(z));
    }

    public boolean setSupportMusicPlay(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.SupportMusicPlay, Boolean.valueOf(z));
    }

    public boolean setSupportPhotoShow(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.SupportPhotoShow, Boolean.valueOf(z));
    }

    /**
     * Also writes the new value to the debug log before storing it.
     */
    public boolean setSupportWifi5G(boolean z) {
        RensaFenLog.d("WifiStation:", z + "");
        return this.fields.setPropertyDataValue(DeviceDefinition.SupportWifi5G, Boolean.valueOf(z));
    }

    public boolean setSupportVideoPlay(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.SupportVideoPlay, Boolean.valueOf(z));
    }

    /**
     * Parses into the current DeviceType object in place and returns whatever parse reports. The
     * other setType overload swaps the whole object instead.
     */
    public boolean setType(String str) {
        return this.type.parse(str);
    }

    public void setType(DeviceType deviceType) {
        this.type = deviceType;
    }

    public boolean setVisibleForEveryone(boolean z) {
        return this.fields.setPropertyDataValue(DeviceDefinition.VisibleForEveryone, Boolean.valueOf(z));
    }

    public boolean setXiaomiAccount(String str) {
        return this.fields.setPropertyDataValue(DeviceDefinition.XiaomiAccount, str);
    }

    /**
     * Copies every property slot from the other device one by one, id included. Type and services
     * stay as they are, and the boolean result of each set call is ignored. Passing this device
     * itself does nothing.
     */
    public void updateFrom(Device device) {
        if (this != device) {
            this.fields.setPropertyDataValue(DeviceDefinition.DeviceId, device.fields.getPropertyDataValue(DeviceDefinition.DeviceId));
            this.fields.setPropertyDataValue(DeviceDefinition.DeviceModel, device.fields.getPropertyDataValue(DeviceDefinition.DeviceModel));
            this.fields.setPropertyDataValue(DeviceDefinition.Name, device.fields.getPropertyDataValue(DeviceDefinition.Name));
            this.fields.setPropertyDataValue(DeviceDefinition.ModelName, device.fields.getPropertyDataValue(DeviceDefinition.ModelName));
            this.fields.setPropertyDataValue(DeviceDefinition.ModelNumber, device.fields.getPropertyDataValue(DeviceDefinition.ModelNumber));
            this.fields.setPropertyDataValue(DeviceDefinition.ModelDescription, device.fields.getPropertyDataValue(DeviceDefinition.ModelDescription));
            this.fields.setPropertyDataValue(DeviceDefinition.Manufacturer, device.fields.getPropertyDataValue(DeviceDefinition.Manufacturer));
            this.fields.setPropertyDataValue(DeviceDefinition.ManufacturerUrl, device.fields.getPropertyDataValue(DeviceDefinition.ManufacturerUrl));
            this.fields.setPropertyDataValue(DeviceDefinition.XiaomiAccount, device.fields.getPropertyDataValue(DeviceDefinition.XiaomiAccount));
            this.fields.setPropertyDataValue(DeviceDefinition.VisibleForEveryone, device.fields.getPropertyDataValue(DeviceDefinition.VisibleForEveryone));
            this.fields.setPropertyDataValue(DeviceDefinition.SupportWifi5G, device.fields.getPropertyDataValue(DeviceDefinition.SupportWifi5G));
            this.fields.setPropertyDataValue(DeviceDefinition.SupportFileStore, device.fields.getPropertyDataValue(DeviceDefinition.SupportFileStore));
            this.fields.setPropertyDataValue(DeviceDefinition.SupportPhotoShow, device.fields.getPropertyDataValue(DeviceDefinition.SupportPhotoShow));
            this.fields.setPropertyDataValue(DeviceDefinition.SupportMusicPlay, device.fields.getPropertyDataValue(DeviceDefinition.SupportMusicPlay));
            this.fields.setPropertyDataValue(DeviceDefinition.SupportVideoPlay, device.fields.getPropertyDataValue(DeviceDefinition.SupportVideoPlay));
            this.fields.setPropertyDataValue(DeviceDefinition.SupportMirror, device.fields.getPropertyDataValue(DeviceDefinition.SupportMirror));
            this.fields.setPropertyDataValue(DeviceDefinition.BleAddress, device.fields.getPropertyDataValue(DeviceDefinition.BleAddress));
            this.fields.setPropertyDataValue(DeviceDefinition.BleChangedAddress, device.fields.getPropertyDataValue(DeviceDefinition.BleChangedAddress));
            this.fields.setPropertyDataValue(DeviceDefinition.Ip, device.fields.getPropertyDataValue(DeviceDefinition.Ip));
            this.fields.setPropertyDataValue(DeviceDefinition.Port, device.fields.getPropertyDataValue(DeviceDefinition.Port));
            this.fields.setPropertyDataValue(DeviceDefinition.ApSsid, device.fields.getPropertyDataValue(DeviceDefinition.ApSsid));
            this.fields.setPropertyDataValue(DeviceDefinition.ApBssid, device.fields.getPropertyDataValue(DeviceDefinition.ApBssid));
            this.fields.setPropertyDataValue(DeviceDefinition.ApPassword, device.fields.getPropertyDataValue(DeviceDefinition.ApPassword));
            this.fields.setPropertyDataValue(DeviceDefinition.DeviceHostType, device.fields.getPropertyDataValue(DeviceDefinition.DeviceHostType));
            this.fields.setPropertyDataValue(DeviceDefinition.FoundInAp, device.fields.getPropertyDataValue(DeviceDefinition.FoundInAp));
            this.fields.setPropertyDataValue(DeviceDefinition.FoundInBp, device.fields.getPropertyDataValue(DeviceDefinition.FoundInBp));
            this.fields.setPropertyDataValue(DeviceDefinition.FoundInBonjour, device.fields.getPropertyDataValue(DeviceDefinition.FoundInBonjour));
            this.fields.setPropertyDataValue(DeviceDefinition.StorageSpace, device.fields.getPropertyDataValue(DeviceDefinition.StorageSpace));
        }
    }

    public String getApBssid() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ApBssid);
    }

    public String getApPassword() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ApPassword);
    }

    public String getApSsid() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ApSsid);
    }

    public String getBleAddress() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.BleAddress);
    }

    public String getBleChangedAddress() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.BleChangedAddress);
    }

    /**
     * Unboxes the stored byte and maps it back to a HostInfo.Type. The slot starts with a default
     * in initialize, so this works on a fresh device.
     */
    public HostInfo.Type getDeviceHostType() {
        return HostInfo.Type.retrieveByte(((Byte) this.fields.getPropertyDataValue(DeviceDefinition.DeviceHostType)).byteValue());
    }

    public String getDeviceId() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.DeviceId);
    }

    /**
     * The slot starts as null in initialize, so setDeviceModel, a parcel or updateFrom must have
     * filled it before this unboxes.
     */
    public byte getDeviceModel() {
        return ((Byte) this.fields.getPropertyDataValue(DeviceDefinition.DeviceModel)).byteValue();
    }

    public String getIp() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.Ip);
    }

    public String getManufacturer() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.Manufacturer);
    }

    public String getManufacturerUrl() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ManufacturerUrl);
    }

    public String getModelDescription() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ModelDescription);
    }

    public String getModelName() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ModelName);
    }

    public String getModelNumber() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.ModelNumber);
    }

    public String getName() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.Name);
    }

    /**
     * The slot starts at 0, so an unset port reads as 0 rather than failing.
     */
    public int getPort() {
        return ((Integer) this.fields.getPropertyDataValue(DeviceDefinition.Port)).intValue();
    }

    /**
     * Returns the live map, not a copy. Entries put through it skip the setDevice back-reference
     * that addService adds.
     */
    public Map<String, Service> getServices() {
        return this.services;
    }

    public Long getStorageSpace() {
        return (Long) this.fields.getPropertyDataValue(DeviceDefinition.StorageSpace);
    }

    public DeviceType getType() {
        return this.type;
    }

    public String getXiaomiAccount() {
        return (String) this.fields.getPropertyDataValue(DeviceDefinition.XiaomiAccount);
    }

    /**
     * The three found-in flags start as false, so these getters return false until set.
     */
    public boolean isFoundInAp() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.FoundInAp)).booleanValue();
    }

    public boolean isFoundInBonjour() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.FoundInBonjour)).booleanValue();
    }

    public boolean isFoundInBp() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.FoundInBp)).booleanValue();
    }

    /**
     * The support flags start as null, so each of these getters needs its setter, a parcel or
     * updateFrom to have stored a Boolean before it unboxes.
     */
    public boolean isSupportFileStore() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.SupportFileStore)).booleanValue();
    }

    public boolean isSupportMirror() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.SupportMirror)).booleanValue();
    }

    public boolean isSupportMusicPlay() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.SupportMusicPlay)).booleanValue();
    }

    public boolean isSupportPhotoShow() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.SupportPhotoShow)).booleanValue();
    }

    public boolean isSupportVideoPlay() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.SupportVideoPlay)).booleanValue();
    }

    public boolean isSupportWifi5G() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.SupportWifi5G)).booleanValue();
    }

    /**
     * Reads the VisibleForEveryone slot, which also starts as null and needs setVisibleForEveryone
     * before it can unbox.
     */
    public boolean isVisibaleForEveryone() {
        return ((Boolean) this.fields.getPropertyDataValue(DeviceDefinition.VisibleForEveryone)).booleanValue();
    }

    /**
     * Writes in a fixed order: type string, property list, service count, then each service.
     * readFromParcel reads in exactly this order, so the two must change together. The services
     * come out in the HashMap's iteration order, and on read they are keyed again by type.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type.toString());
        parcel.writeParcelable(this.fields, i);
        parcel.writeInt(this.services.size());
        for (Service service : this.services.values()) {
            parcel.writeParcelable(service, i);
        }
    }

    /**
     * Rebuilds type from its string through DeviceType.create and takes the parcelled PropertyList
     * in place of the one from initialize. Each service goes through addService, which restores
     * its back-reference and key. A service whose type comes back null is skipped.
     */
    public void readFromParcel(Parcel parcel) {
        this.type = DeviceType.create(parcel.readString());
        this.fields = (PropertyList) parcel.readParcelable(PropertyList.class.getClassLoader());
        int readInt = parcel.readInt();
        for (int i = 0; i < readInt; i++) {
            addService((Service) parcel.readParcelable(Service.class.getClassLoader()));
        }
    }
}
