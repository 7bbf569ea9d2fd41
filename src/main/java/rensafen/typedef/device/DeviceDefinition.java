/*
 * Declares shared property descriptors for a device, each pairing a fixed key string with the Java
 * class of its value. The private constants hold the exact keys and the public fields wrap them,
 * so code that reads or writes device properties through these descriptors gets matching keys and
 * value types. Values are strings, booleans, a Byte, an Integer and a Long.
 */
package rensafen.typedef.device;

import rensafen.typedef.property.PropertyDefinition;

public class DeviceDefinition
{
    /**
     * Keys are literal strings and mix several styles (camelCase, capitalized, spaced,
     * snake_case), so keep each one byte-for-byte as written or lookups by the old key will stop
     * matching.
     */
    private static final String DEVICE_ID = "deviceId";
    /**
     * Starts with a capital letter, unlike the other camelCase keys.
     */
    private static final String DEVICE_MODEL = "DeviceModel";
    private static final String NAME = "name";
    private static final String MODEL_NAME = "modelName";
    private static final String MODEL_NUMBER = "modelNumber";
    private static final String MODEL_DESCRIPTION = "modelDescription";
    private static final String MANUFACTURER = "manufacturer";
    private static final String MANUFACTURER_URL = "manufacturerUrl";
    private static final String XIAOMI_ACCOUNT = "xiaomiAccount";
    private static final String VISIBLE_FOR_EVERYONE = "visibleForEveryone";
    /**
     * The "support ..." keys contain spaces and are stored exactly as written.
     */
    private static final String WIFI_5G = "support wifi 5g";
    private static final String FILE_STORE = "support file store";
    private static final String PHOTO_SHOW = "support photo show";
    private static final String MUSIC_PLAY = "support music play";
    private static final String VIDEO_PLAY = "support video play";
    private static final String MIRROR = "support miracast";
    private static final String IP = "ip";
    private static final String PORT = "port";
    private static final String BLE_ADDRESS = "bleAddress";
    private static final String BLE_CHANGED_ADDRESS = "bleChangedAddress";
    /**
     * The AP_ keys are stored under bare names: "ssid", "bssid" and "password".
     */
    private static final String AP_SSID = "ssid";
    private static final String AP_BSSID = "bssid";
    private static final String AP_PASSWORD = "password";
    private static final String DEVICE_HOST_TYPE = "device host type";
    /**
     * These keys use snake_case, unlike the keys above them.
     */
    private static final String STORAGE_SPACE = "storage_space";
    private static final String FOUND_IN_AP = "found_in_ap";
    private static final String FOUND_IN_BP = "found_in_bp";
    private static final String FOUND_IN_BONJOUR = "found_in_bonjour";

    /**
     * Descriptors are public static and not final, so every user shares the same instances.
     */
    public static PropertyDefinition DeviceId = new PropertyDefinition(DEVICE_ID, String.class);
    /**
     * The device model is typed Byte, not String.
     */
    public static PropertyDefinition DeviceModel = new PropertyDefinition(DEVICE_MODEL, Byte.class);
    public static PropertyDefinition Name = new PropertyDefinition(NAME, String.class);
    public static PropertyDefinition ModelName = new PropertyDefinition(MODEL_NAME, String.class);
    public static PropertyDefinition ModelNumber = new PropertyDefinition(MODEL_NUMBER, String.class);
    public static PropertyDefinition ModelDescription = new PropertyDefinition(MODEL_DESCRIPTION, String.class);
    public static PropertyDefinition Manufacturer = new PropertyDefinition(MANUFACTURER, String.class);
    public static PropertyDefinition ManufacturerUrl = new PropertyDefinition(MANUFACTURER_URL, String.class);
    public static PropertyDefinition XiaomiAccount = new PropertyDefinition(XIAOMI_ACCOUNT, String.class);
    /**
     * Each capability flag, from VisibleForEveryone through SupportMirror, is a separate Boolean
     * property.
     */
    public static PropertyDefinition VisibleForEveryone = new PropertyDefinition(VISIBLE_FOR_EVERYONE, Boolean.class);
    public static PropertyDefinition SupportWifi5G = new PropertyDefinition(WIFI_5G, Boolean.class);
    public static PropertyDefinition SupportFileStore = new PropertyDefinition(FILE_STORE, Boolean.class);
    public static PropertyDefinition SupportPhotoShow = new PropertyDefinition(PHOTO_SHOW, Boolean.class);
    public static PropertyDefinition SupportMusicPlay = new PropertyDefinition(MUSIC_PLAY, Boolean.class);
    public static PropertyDefinition SupportVideoPlay = new PropertyDefinition(VIDEO_PLAY, Boolean.class);
    public static PropertyDefinition SupportMirror  = new PropertyDefinition(MIRROR, Boolean.class);
    public static PropertyDefinition Ip = new PropertyDefinition(IP, String.class);
    /**
     * The port is typed Integer while the IP address is a String.
     */
    public static PropertyDefinition Port = new PropertyDefinition(PORT, Integer.class);
    public static PropertyDefinition BleAddress = new PropertyDefinition(BLE_ADDRESS, String.class);
    public static PropertyDefinition BleChangedAddress = new PropertyDefinition(BLE_CHANGED_ADDRESS, String.class);
    public static PropertyDefinition ApSsid = new PropertyDefinition(AP_SSID, String.class);
    public static PropertyDefinition ApBssid = new PropertyDefinition(AP_BSSID, String.class);
    public static PropertyDefinition ApPassword = new PropertyDefinition(AP_PASSWORD, String.class);
    /**
     * The host type is typed Byte, like DeviceModel.
     */
    public static PropertyDefinition DeviceHostType = new PropertyDefinition(DEVICE_HOST_TYPE, Byte.class);
    /**
     * Each discovery channel has its own Boolean flag, so a device can be marked as found by more
     * than one.
     */
    public static PropertyDefinition FoundInAp = new PropertyDefinition(FOUND_IN_AP, Boolean.class);
    public static PropertyDefinition FoundInBp = new PropertyDefinition(FOUND_IN_BP, Boolean.class);
    public static PropertyDefinition FoundInBonjour = new PropertyDefinition(FOUND_IN_BONJOUR, Boolean.class);
    /**
     * Declared last although its key is declared earlier; declaration order has no effect on the
     * key or type.
     */
    public static PropertyDefinition StorageSpace = new PropertyDefinition(STORAGE_SPACE, Long.class);
}
