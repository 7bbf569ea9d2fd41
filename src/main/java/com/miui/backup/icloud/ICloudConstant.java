/*
 * Shared constants for the iCloud import: service endpoints, request parameter names with their
 * values, path suffixes for contact requests, and the integer result codes handed to
 * ICloudListener callbacks.
 */
package com.miui.backup.icloud;

public interface ICloudConstant {

    public static final String HOME_HOST = "https://www.icloud.com";
    public static final String SETUP_URL_BASE = "https://setup.icloud.com/setup/ws/1";
    public static final String LOGIN_URL = "https://setup.icloud.com/setup/ws/1/login";

    public static final String IDMSA_HOST = "https://idmsa.apple.com";
    public static final String IDMSA_AUTH_URL_BASE = "https://idmsa.apple.com/appleauth/auth";
    public static final String IDMSA_AUTH_URL = "https://idmsa.apple.com/appleauth/auth/signin";

    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_VERSION = "clientVersion";
    public static final String CLIENT_VERSION_VALUE = "2.1";
    public static final String CLIENT_MASTERING_NUMBER = "clientBuildNumber";
    public static final String CLIENT_BUILD_NUMBER = "clientBuildNumber";
    public static final String CLIENT_BUILD_NUMBER_VALUE = "MBIC17";
    public static final String CONTACT_STARTUP_SUFFIX = "/startup";
    public static final String CONTACT_CHANGESET_SUFFIX = "/changeset";
    public static final String CONTACT_BASE_SUFFIX = "/co";

    /**
     * RESULT_OK is sent as the state of load and save progress callbacks. RESULT_UNKNOW reaches
     * onLoginFinish when sending a verification code fails, and RESULT_CANCEL when validating one
     * fails.
     */
    public static final int RESULT_NONE = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_NETWORK_ERROR = 1;
    public static final int RESULT_BAD_REQUEST = 2;
    public static final int RESULT_UNKNOW = 3;
    public static final int RESULT_CANCEL = 4;
    public static final int RESULT_JSON_PARSE_ERROR = 5;


    /**
     * Fields of an interface are implicitly public, static and final, so this declares the same
     * kind of constant as those above.
     */
    String TEMP_FILE_SUFFIX = ".temp";
}
