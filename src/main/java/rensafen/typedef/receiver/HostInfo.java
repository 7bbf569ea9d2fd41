/*
 * Describes a remote host: its name, account and device ids, device model, type, storage space, a
 * recon byte and a new-version flag. Every value sits in a PropertyList keyed by
 * HostInfoDefinition, and only that list crosses a Parcel, through writeToParcel and the CREATOR.
 * The Type enum is stored as its byte code, so setType and getType translate through toByte and
 * retrieveByte.
 */
package rensafen.typedef.receiver;

import android.os.Parcel;
import android.os.Parcelable;

import rensafen.typedef.property.PropertyList;

public class HostInfo implements Parcelable {
    public static final Parcelable.Creator<HostInfo> CREATOR = new Parcelable.Creator<HostInfo>() {

        @Override
        public HostInfo createFromParcel(Parcel in) {
            return new HostInfo(in);
        }

        public HostInfo[] newArray(int size) {
            return new HostInfo[size];
        }

    };

    /**
     * Host kinds, each with a byte code under which it is stored in the property list.
     */
    public enum Type {
        UNDEFINED, RENSAFEN, MIGRATE;

        /**
         * Maps a wire byte to a Type. 1 is RENSAFEN and 2 is MIGRATE; every other value, including
         * 0, becomes UNDEFINED.
         */
        public static Type retrieveByte( byte type) {
            if ( type == 1 ) {
                return RENSAFEN;
            } else if ( type == 2 ) {
                return MIGRATE;
            }

            return UNDEFINED;
        }

        /**
         * Inverse of retrieveByte: UNDEFINED 0, RENSAFEN 1, MIGRATE 2. A change here needs the same
         * change there.
         */
        public byte toByte() {
            byte type = 0;

            switch ( this ) {
            case UNDEFINED:
                type = 0;
                break;

            case RENSAFEN:
                type = 1;
                break;

            case MIGRATE:
                type = 2;
                break;
            }

            return type;
        }

        /**
         * Returns a fixed label per constant; for example, MIGRATE gives "type: migrate".
         */
        public String toString() {
            String result = "";
            switch (this) {
            case UNDEFINED:
                result = "type: undefined";
                break;
            case RENSAFEN:
                result = "type: rensafen";
                break;
            case MIGRATE:
                result = "type: migrate";
                break;
            default:
                result = "type: undefined";
                break;
            }
            return result;
        }
    }

    private PropertyList fields = new PropertyList();

    public HostInfo() {
        initialize();
    }

    public HostInfo( Parcel in) {
        initialize();

        readFromParcel(in);
    }

    /**
     * Defaults let the unboxing getters work. Recon needs the explicit byte cast so that the
     * stored value is a Byte for getRecon's cast, and StorageSpace uses 0L for its Long. Name,
     * both ids, DeviceModel and IsNewVer start as null.
     */
    private void initialize() {
        fields.initProperty(HostInfoDefinition.Name,         null);
        fields.initProperty(HostInfoDefinition.AccountId,    null);
        fields.initProperty(HostInfoDefinition.DeviceId,     null);
        fields.initProperty(HostInfoDefinition.DeviceModel,  null);
        // Type is kept as its byte, so a new HostInfo reports RENSAFEN until setType is called.
        fields.initProperty(HostInfoDefinition.Type,         Type.RENSAFEN.toByte());
        fields.initProperty(HostInfoDefinition.StorageSpace, 0L);
        fields.initProperty(HostInfoDefinition.Recon,        (byte) 0);
        fields.initProperty(HostInfoDefinition.IsNewVer,     null);
    }

    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return (String) fields.getPropertyDataValue(HostInfoDefinition.AccountId);
    }

    public String getDeviceId() {
        return (String) fields.getPropertyDataValue(HostInfoDefinition.DeviceId);
    }

    /**
     * DeviceModel starts as null, so an unset model reads as 0 instead of failing to unbox.
     */
    public byte getDeviceModel() {
        Byte deviceModel = (Byte) fields.getPropertyDataValue(HostInfoDefinition.DeviceModel);
        return deviceModel != null ? deviceModel : 0;
    }

    public String getName() {
        return (String) fields.getPropertyDataValue(HostInfoDefinition.Name);
    }

    /**
     * Unboxes with no null check, unlike getDeviceModel, so a null Recon makes this call throw a
     * NullPointerException.
     */
    public byte getRecon() {
        return (Byte) fields.getPropertyDataValue(HostInfoDefinition.Recon);
    }

    /**
     * Returns the boxed Long, which is 0 unless it has been set.
     */
    public Long getStorageSpace() {
        return (Long) fields.getPropertyDataValue(HostInfoDefinition.StorageSpace);
    }

    /**
     * Decodes the stored byte: 2 gives MIGRATE, and any unknown code, such as 7, gives UNDEFINED.
     */
    public Type getType() {
        return Type.retrieveByte((Byte) fields.getPropertyDataValue(HostInfoDefinition.Type));
    }

    /**
     * Swaps in the PropertyList read from the Parcel, dropping the defaults that initialize set.
     */
    public void readFromParcel(Parcel in) {
        fields = (PropertyList) in.readParcelable(PropertyList.class.getClassLoader());
    }

    /**
     * Returns a Boolean that stays null until it is set, so callers can tell unknown apart from
     * false.
     */
    public Boolean isNewVer() {
        return (Boolean) fields.getPropertyDataValue(HostInfoDefinition.IsNewVer);
    }

    public boolean setAccountId(String accountId) {
        return fields.setPropertyDataValue(HostInfoDefinition.AccountId, accountId);
    }

    public boolean setDeviceId(String deviceId) {
        return fields.setPropertyDataValue(HostInfoDefinition.DeviceId, deviceId);
    }

    public boolean setDeviceModel(Byte deviceModel) {
        return fields.setPropertyDataValue(HostInfoDefinition.DeviceModel, deviceModel);
    }

    public boolean setIsNewVer(Boolean isNewVer) {
        return fields.setPropertyDataValue(HostInfoDefinition.IsNewVer, isNewVer);
    }

    public boolean setName(String name) {
        return fields.setPropertyDataValue(HostInfoDefinition.Name, name);
    }

    public Boolean setRecon(Byte recon) {
        return fields.setPropertyDataValue(HostInfoDefinition.Recon, recon);
    }

    public Boolean setStorageSpace(Long storageSpace) {
        return fields.setPropertyDataValue(HostInfoDefinition.StorageSpace, storageSpace);
    }

    /**
     * type must not be null, since toByte is called on it.
     */
    public boolean setType(Type type) {
        return fields.setPropertyDataValue(HostInfoDefinition.Type, type.toByte());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fields, flags);
    }
}
