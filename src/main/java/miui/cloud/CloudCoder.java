/*
 * Static wrappers around CloudCrypto for request signatures, SHA-1 digests of byte arrays and
 * files, device-info hashing and AES cipher creation. Each method passes its arguments through and
 * returns the delegate's result unchanged, adding no state or checks.
 */
package miui.cloud;

import com.drasanor.sdk.crypto.CloudCrypto;

import java.util.Map;

import javax.crypto.Cipher;

@Deprecated
public class CloudCoder {
    public static String generateSignature(String basePath, String method, Map<String, String> patamsMap, String serverKey) {
        return CloudCrypto.generateSignature(basePath, method, patamsMap, serverKey);
    }

    public static String getDataSha1Digest(byte[] data) {
        return CloudCrypto.getDataSha1Digest(data);
    }

    public static String getFileSha1Digest(String path) {
        return CloudCrypto.getFileSha1Digest(path);
    }

    public static String hashDeviceInfo(String deviceInfo) {
        return CloudCrypto.hashDeviceInfo(deviceInfo);
    }

    public static Cipher newAESCipher(String key, int mode) {
        return CloudCrypto.newAESCipher(key, mode);
    }
}
