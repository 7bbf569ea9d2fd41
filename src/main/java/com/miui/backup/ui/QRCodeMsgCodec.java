/*
 * Converts connection details to and from the text carried in a QR code. encode writes the
 * TransDeviceInfo: head followed by KEY:value; pairs. decode finds that head, splits the remainder
 * into pairs and parses each known key back into a ConnectionInfo field. Fields whose key is
 * absent keep their Java defaults, so a text without the head decodes to a null deviceId, zeros
 * and false.
 */
package com.miui.backup.ui;

import android.text.TextUtils;

import com.miui.backup.BackupLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRCodeMsgCodec {
    public static final String TAG = QRCodeMsgCodec.class.getSimpleName();
    private static final String INFO_HEAD = "TransDeviceInfo:";

    private static final String KEY_ID = "ID";
    private static final String KEY_VERSION = "V";
    private static final String KEY_STORAGE = "STORAGE";
    private static final String KEY_SERVER_PORT = "SP";
    private static final String KEY_CONNECTION_KEY = "KEY";
    private static final String KEY_IS_RECONNECTING = "RECON";
    private static final String KEY_CAN_RETRANSFER = "RETRAN";

    private static final Pattern TRANS_DEVICE_INFO_HEAD =
            Pattern.compile("TransDeviceInfo\\s*:\\s*");
    /**
     * Matches one pair: a key of one to seven letters, optional spaces, a colon, then at least one
     * non-semicolon character, ending at the semicolon.
     */
    private static final Pattern DEVICE_INFO_SPLIT =
            Pattern.compile("([a-zA-Z]{1,7}\\s*:[^;]+);");


    private static void append(StringBuilder builder, String key, Object value) {
        builder.append(key);
        builder.append(":");
        builder.append(value);
        builder.append(";");
    }

    public static ConnectionInfo decode(String qrText) {
        ConnectionInfo conInfo = new ConnectionInfo();
        HashMap<String, String> deviceInfoDict = deviceInfoSpliter(qrText);
        conInfo.deviceId = deviceInfoDict.get(KEY_ID);
        String port = deviceInfoDict.get(KEY_SERVER_PORT);
        if (port != null) {
            // Port, key, storage and version must be plain decimal numbers; anything else makes
            // the parse throw NumberFormatException.
            conInfo.serverPort = Integer.parseInt(port);
        }
        String storage = deviceInfoDict.get(KEY_STORAGE);
        if (!TextUtils.isEmpty(storage)) {
            conInfo.spaceLeft = Long.parseLong(storage);
        }
        String version = deviceInfoDict.get(KEY_VERSION);
        if (!TextUtils.isEmpty(version)) {
            conInfo.version = Integer.parseInt(version);
        }
        String connectKey = deviceInfoDict.get(KEY_CONNECTION_KEY);
        if (connectKey != null) {
            conInfo.connectionKey = Integer.parseInt(connectKey);
        }
        String reconnecting = deviceInfoDict.get(KEY_IS_RECONNECTING);
        if (reconnecting != null) {
            conInfo.isReconnecting = Boolean.parseBoolean(reconnecting);
        }
        String canRetransfer = deviceInfoDict.get(KEY_CAN_RETRANSFER);
        if (canRetransfer != null) {
            conInfo.canRetransfer = Boolean.parseBoolean(canRetransfer);
        }
        return conInfo;
    }

    private static HashMap<String, String> deviceInfoSpliter(String qrText) {
        HashMap<String, String> deviceInfos = new HashMap();
        Matcher headMatcher = TRANS_DEVICE_INFO_HEAD.matcher(qrText);
        // Only the text after the first head match is parsed; with no head the map stays empty.
        if (headMatcher.find()) {
            qrText = qrText.substring(headMatcher.end());
            Matcher matcher = DEVICE_INFO_SPLIT.matcher(qrText);
            while(matcher.find()) {
                String key_value = matcher.group(0);
                if (key_value != null) {
                    int indexOfColon = key_value.indexOf(':');
                    // Keys are trimmed and upper-cased, while the value keeps its characters
                    // exactly, minus the trailing semicolon; for SP:8080; the entry is SP mapped
                    // to 8080. A repeated key keeps its last value.
                    String key = key_value.substring(0, indexOfColon).toUpperCase().trim();
                    String value = key_value.substring(indexOfColon+1, key_value.length()-1);
                    deviceInfos.put(key, value);
                }
            }
        }

        return deviceInfos;
    }

    /**
     * Pair order is fixed, giving for example
     * TransDeviceInfo:ID:x;STORAGE:1024;V:2;SP:8080;KEY:5;RECON:false;RETRAN:true; as output.
     * Booleans are written as true or false, which Boolean.parseBoolean reads back, and a null
     * deviceId is written as the text null.
     */
    public static String encode(ConnectionInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append(INFO_HEAD);
        append(builder, KEY_ID, info.deviceId);
        append(builder, KEY_STORAGE, info.spaceLeft);
        append(builder, KEY_VERSION, info.version);
        append(builder, KEY_SERVER_PORT, info.serverPort);
        append(builder, KEY_CONNECTION_KEY, info.connectionKey);
        append(builder, KEY_IS_RECONNECTING, info.isReconnecting);
        append(builder, KEY_CAN_RETRANSFER, info.canRetransfer);
        // the text carries the connection key, so it is not logged
        BackupLog.e(TAG, "qr code text encoded");
        return builder.toString();
    }

    public static class ConnectionInfo {
        public String deviceId;
        public long spaceLeft;
        public int version;
        public int serverPort;
        public int connectionKey;
        public boolean isReconnecting;
        public boolean canRetransfer;
    }
}
