/*
 * Declares the key strings and value classes of the eight properties HostInfo keeps in its
 * PropertyList.
 */
package rensafen.typedef.receiver;

import rensafen.typedef.property.PropertyDefinition;

public class HostInfoDefinition {
    /**
     * Each key string here is used by exactly one definition below.
     */
    private static String NAME_FILED             = "name";
    private static String DEVICE_ID_FILED        = "deviceId";
    private static String DEVICE_MODEL_FILED     = "deviceModel";
    private static String ACCOUNT_ID_FILED       = "AccountId";
    private static String TYPE_FILED             = "type";
    private static String RECON_FILED            = "recon";
    private static String STORAGE_SPACE_FILED    = "storageSpace";
    private static String IS_NEW_VER_FILED       = "isNewVer";

    public static PropertyDefinition Name         = new PropertyDefinition(NAME_FILED,          String.class);
    public static PropertyDefinition DeviceId     = new PropertyDefinition(DEVICE_ID_FILED,     String.class);
    /**
     * Byte matches the Byte cast in getDeviceModel and the Byte parameter of setDeviceModel.
     */
    public static PropertyDefinition DeviceModel  = new PropertyDefinition(DEVICE_MODEL_FILED,  Byte.class);
    public static PropertyDefinition AccountId    = new PropertyDefinition(ACCOUNT_ID_FILED,    String.class);
    /**
     * Holds the enum's byte code rather than the enum itself; HostInfo converts it with toByte and
     * retrieveByte.
     */
    public static PropertyDefinition Type         = new PropertyDefinition(TYPE_FILED,          Byte.class);
    public static PropertyDefinition Recon        = new PropertyDefinition(RECON_FILED,         Byte.class);
    public static PropertyDefinition StorageSpace = new PropertyDefinition(STORAGE_SPACE_FILED, Long.class);
    /**
     * Boolean allows a third state, null, which is the default HostInfo sets.
     */
    public static PropertyDefinition IsNewVer     = new PropertyDefinition(IS_NEW_VER_FILED,    Boolean.class);
}
