/*
 * Declares the property definitions that describe a device's service info, each pairing a string
 * key with the Java type of its value. They cover identity, capability flags, network endpoint,
 * access-point credentials, device type and storage space. The key strings are private, so code
 * outside this class reaches them only through the public definitions. Keys mix camelCase, spaces
 * and underscores, and each is matched exactly as written.
 */
package rensafen.typedef.serviceinfo;

import rensafen.typedef.property.PropertyDefinition;

public class ServiceInfoDefinition {

	private static final String DEVICE_NAME = "deviceName";
	private static final String DEVICE_ID = "deviceId";
	private static final String DEVICE_MODEL = "deviceModel";
	private static final String USER_ACCOUNT = "userAccount";

	public static PropertyDefinition DeviceId = new PropertyDefinition(
			ServiceInfoDefinition.DEVICE_ID, String.class);

	/**
	 * Typed as Byte to match the byte model that ServiceInfoFactory passes in.
	 */
	public static PropertyDefinition DeviceModel = new PropertyDefinition(
			ServiceInfoDefinition.DEVICE_MODEL, Byte.class);

	public static PropertyDefinition DeviceName = new PropertyDefinition(
			ServiceInfoDefinition.DEVICE_NAME, String.class);

	public static PropertyDefinition UserAccount = new PropertyDefinition(
			ServiceInfoDefinition.USER_ACCOUNT, String.class);

	// ////////// item for DeviceCapabilities //////////////
	private static final String VISIBLE_FOR_EVERYONE = "visibleForEveryone";
	/**
	 * Unlike the identity keys, the capability keys contain spaces, so a lookup must reproduce
	 * them exactly, spaces included.
	 */
	private static final String SUPPORT_WIFI_5G = "support wifi 5g";

	private static final String FILE_STORE = "support file store";

	private static final String PHOTO_SHOW = "support photo show";
	private static final String MUSIC_PLAY = "support music play";
	private static final String VIDEO_PLAY = "support video play";

	private static final String MIRROR = "support miracast";

	/**
	 * Each capability definition below is Boolean, one flag per DeviceCapabilities query.
	 */
	public static PropertyDefinition VisibleForEveryone = new PropertyDefinition(
			ServiceInfoDefinition.VISIBLE_FOR_EVERYONE, Boolean.class);

	public static PropertyDefinition SupportWifi5g = new PropertyDefinition(
			ServiceInfoDefinition.SUPPORT_WIFI_5G, Boolean.class);

	public static PropertyDefinition SupportFileStore = new PropertyDefinition(
			FILE_STORE, Boolean.class);

	public static PropertyDefinition SupportPhotoShow = new PropertyDefinition(
			PHOTO_SHOW, Boolean.class);

	public static PropertyDefinition SupportMusicPlay = new PropertyDefinition(
			MUSIC_PLAY, Boolean.class);

	public static PropertyDefinition SupportVideoPlay = new PropertyDefinition(
			VIDEO_PLAY, Boolean.class);

	public static PropertyDefinition SupportMirror = new PropertyDefinition(
			MIRROR, Boolean.class);
	// ////////// item for DeviceCapabilities //////////////

	private static final String IP = "ip";
	private static final String PORT = "port";
	private static final String ADDRESS = "address";

	public static PropertyDefinition Ip = new PropertyDefinition(
			ServiceInfoDefinition.IP, String.class);

	/**
	 * The port is an Integer, while the ip and address are kept as plain strings.
	 */
	public static PropertyDefinition Port = new PropertyDefinition(
			ServiceInfoDefinition.PORT, Integer.class);

	public static PropertyDefinition Address = new PropertyDefinition(
			ServiceInfoDefinition.ADDRESS, String.class);

	// ////////// item for apinfo //////////////
	private static final String AP_SSID = "ssid";
	/**
	 * The three access-point keys are short generic words and carry no prefix.
	 */
	private static final String AP_BSSID = "bssid";
	private static final String AP_PASSWORD = "password";

	public static PropertyDefinition ApSsid = new PropertyDefinition(
			AP_SSID, String.class);

	public static PropertyDefinition ApBssid = new PropertyDefinition(
			AP_BSSID, String.class);

	/**
	 * The field name is kept as spelled; its key is the plain "password".
	 */
	public static PropertyDefinition ApPassowrd = new PropertyDefinition(
			AP_PASSWORD, String.class);

	// ////////// item end //////////////
	private static final String DEVICE_TYPE = "device_type";
	/**
	 * Typed as Byte, like DeviceModel, with a key in underscore style.
	 */
	public static PropertyDefinition DeviceType = new PropertyDefinition(
			ServiceInfoDefinition.DEVICE_TYPE,
			Byte.class);

	private static final String STORAGE_SPACE = "storage_space";

	/**
	 * Long, so storage sizes above the int range fit.
	 */
	public static PropertyDefinition StorageSpace = new PropertyDefinition(
			ServiceInfoDefinition.STORAGE_SPACE, Long.class);
}
