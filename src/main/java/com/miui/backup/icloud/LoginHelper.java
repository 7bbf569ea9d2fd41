/*
 * Drives the iCloud sign-in steps over an ICloudNetworker against a configurable setup base URL.
 * authenticate posts the credentials and either hands the response to the networker or reports
 * that a two-factor challenge is needed. For that challenge, getTrustedDevices must run first,
 * because it fills mTrustedDevices, and the first entry of that list is the device a code is sent
 * to and checked against. A separate sign-in call posts to the Apple ID sign-in endpoint and adds
 * session headers only when they are known.
 */
package com.miui.backup.icloud;

import android.text.TextUtils;

import com.miui.backup.BackupLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_HSA_CHALLENGE_REQUIRED  = 2;
    public static final int RESULT_HSA_CHALLENGE_FAILED  = 3;
    public static final int RESULT_VERIFY_CODE_FAILED = 4;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long REFRESH_TIME = 5 * 60 * 1000; // 5 minutes

    private static final String TAG = "icloud:LoginHelper";

    private ICloudNetworker mNetworker;
    private JSONArray mTrustedDevices;

    private String mAppleIdSessionId;
    private String mScnt;
    /**
     * Base for every setup endpoint, read once in the constructor from the icloud.setup.url system
     * property, falling back to ICloudConstant.SETUP_URL_BASE.
     */
    private String mSetupUrl;

    public LoginHelper(ICloudNetworker icloudNetworker) {
        mNetworker = icloudNetworker;
        mSetupUrl = System.getProperty("icloud.setup.url", ICloudConstant.SETUP_URL_BASE);
    }

    /**
     * Returns the first trusted device, or null when getTrustedDevices has not filled the list,
     * the list is empty, or its first entry is not an object. The returned object is the one held
     * inside the array, so changes made to it stay in mTrustedDevices.
     */
    private JSONObject getPrimaryTrustedDevice() {
        if (mTrustedDevices != null && mTrustedDevices.length() > 0) {
            try {
                return mTrustedDevices.getJSONObject(0);
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to getPrimaryTrustedDevice", e);
            }
        }
        return null;
    }

    /**
     * Maps the login response to a result code: no response gives RESULT_FAILED, and a true
     * hsaChallengeRequired gives RESULT_HSA_CHALLENGE_REQUIRED without passing the response on.
     * Any other response is fed to the networker as login parameters and gives RESULT_SUCCESS.
     */
    public int authenticate(String appleId, String pass) {
        JSONObject params = new JSONObject();
        try {
            // The Apple ID is lowercased before sending. A null appleId throws here, and the
            // JSONException handler does not catch it.
            params.put("apple_id", appleId.toLowerCase());
            params.put("password", pass);
            params.put("extended_login", true);
        } catch (JSONException e) {
            BackupLog.e(TAG, "failed to authenticate", e);
        }

        String url = mSetupUrl + "/login";
        JSONObject result = mNetworker.post(url, null, null, params.toString());
        if(result != null){
            if (result.optBoolean("hsaChallengeRequired")) {
                BackupLog.i(TAG, "hsa challenge required!");
                return RESULT_HSA_CHALLENGE_REQUIRED;
            } else {
                BackupLog.i(TAG, "Login success!");
                mNetworker.feedLoginParams(result);
                return RESULT_SUCCESS;
            }
        }
        return RESULT_FAILED;
    }

    public JSONObject authenticateViaIdmsa(String appleID, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("accountName", appleID);
            params.put("password", password);
            params.put("rememberMe", false);
            params.put("trustTokens", new JSONArray());
        } catch (JSONException e) {
            BackupLog.e(TAG, "failed to authenticateViaIdmsa", e);
        }

        String url = "https://idmsa.apple.com/appleauth/auth/signin";
        Map<String, String> params2 = new HashMap<>();
        params2.put("noDefault", "true");
        Map<String, String> header = new HashMap<>();
        header.put("Origin", "https://idmsa.apple.com");
        header.put("Referer", "https://idmsa.apple.com/");
        header.put("X-Apple-Widget-Key", "YOUR_WIDGET_KEY");
        header.put("Accept", "application/json");
        // Session id and scnt headers are sent only when already known; otherwise the request goes
        // without them.
        if (!TextUtils.isEmpty(mAppleIdSessionId)) {
            header.put("X-Apple-ID-Session-Id", mAppleIdSessionId);
        }
        if (!TextUtils.isEmpty(mScnt)) {
            header.put("scnt", mScnt);
        }
        JSONObject result = mNetworker.post(url, params2, header, params.toString());
        if(result != null){
            BackupLog.i(TAG, "authenticateViaIdmsa success!");
        }
        return null;
    }

    public String getPrimaryTrustedDeviceNumber() {
        JSONObject device = getPrimaryTrustedDevice();
        return device != null ? device.optString("phoneNumber") : null;
    }

    /**
     * Stores the devices array from the listDevices response even when it is empty, but reports
     * true only for a non-empty list. A response without a devices array throws before the
     * assignment, so it yields false and leaves the previous list in place.
     */
    public boolean getTrustedDevices() {
        String url = mSetupUrl + "/listDevices";
        JSONObject result = mNetworker.get(url, null, null);
        if(result != null){
            BackupLog.i(TAG, "getTrustedDevices success!" + result);
            try{
                mTrustedDevices = result.getJSONArray("devices");
                if (mTrustedDevices != null && mTrustedDevices.length() > 0) {
                    return true;
                }
            }catch (JSONException e){
                BackupLog.e(TAG, "failed to getTrustedDevices", e);
            }
        }
        return false;
    }

    /**
     * Posts the primary trusted device object itself as the request body. Success needs a response
     * whose success field is true, not merely a response.
     */
    public boolean sendManualVerificationCode() {
        JSONObject device = getPrimaryTrustedDevice();
        if (device == null) {
            return false;
        }

        String url = mSetupUrl + "/sendVerificationCode";
        JSONObject result = mNetworker.post(url, null, null, device.toString());
        if(result != null && result.optBoolean("success")){
            BackupLog.i(TAG, "sendManualVerificationCode success!");
            return true;
        } else {
            BackupLog.i(TAG, "sendManualVerificationCode failed!" + result);
        }
        return false;
    }

    /**
     * Posts with no body. Any non-null response counts as valid, and its content is not inspected.
     */
    public boolean validateLogin() {
        String url = mSetupUrl + "/validate";
        JSONObject result = mNetworker.post(url, null, null, null);
        if(result != null){
            BackupLog.i(TAG, "validate success!");
            return true;
        } else {
            BackupLog.i(TAG, "validate failed!");
        }
        return false;
    }

    /**
     * Adds verificationCode and trustBrowser to the primary device object and posts it. Because
     * that object lives in mTrustedDevices, the added fields stay on it for later calls such as
     * sendManualVerificationCode. Returns false when there is no device, no response, success is
     * not true, or a put fails.
     */
    public boolean validateManualVerificationCode(String code) {
        JSONObject device = getPrimaryTrustedDevice();
        if (device == null) {
            return false;
        }

        try {
            device.put("verificationCode", code);
            device.put("trustBrowser", true);

            String url = mSetupUrl + "/validateVerificationCode";
            JSONObject result = mNetworker.post(url, null, null, device.toString());
            if(result != null && result.optBoolean("success")){
                BackupLog.i(TAG, "validateManualVerificationCode success!");
                return true;
            } else {
                BackupLog.i(TAG, "validateManualVerificationCode failed!" + result);
            }
        } catch (JSONException e) {
            BackupLog.e(TAG, "failed to validateManualVerificationCode", e);
        }

        return false;
    }

}
