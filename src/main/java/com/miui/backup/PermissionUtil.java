/*
 * Keeps the permission lists the sender and the calendar code ask for, and maps each sender
 * permission to a user-facing text. getUngrantedPermissions narrows a list to what is still
 * missing, requestPermissions asks the activity for it, and the two checkGrantResult methods read
 * the answer that the activity receives afterwards, one as a yes/no and one as a text naming what
 * was denied.
 */
package com.miui.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions of the transfer sender and the iCloud import, with the texts that name them
 * to the user.
 */
public class PermissionUtil {
    /**
     * All eight of these have an entry in DESCRIPTIONS, so a denial of any of them is shown by its
     * text rather than its raw name.
     */
    public static final String[] SENDER_RUNTIME_PERMISSIONS_REQUIRED = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Kept apart from the sender list and absent from DESCRIPTIONS, so a denied calendar
     * permission is named by its raw permission string.
     */
    public static final String[] PERMISSION_CALENDAR = new String[] {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    /**
     * Both storage permissions map to the same text, so denying both produces that text once in
     * the combined message.
     */
    private static final Map<String, Integer> DESCRIPTIONS = new HashMap<String, Integer>();

    static {
        DESCRIPTIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.perm_storage);
        DESCRIPTIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.perm_storage);
        DESCRIPTIONS.put(Manifest.permission.READ_CONTACTS, R.string.perm_read_contacts);
        DESCRIPTIONS.put(Manifest.permission.READ_CALL_LOG, R.string.perm_read_call_log);
        DESCRIPTIONS.put(Manifest.permission.READ_SMS, R.string.perm_read_sms);
        DESCRIPTIONS.put(Manifest.permission.READ_PHONE_STATE, R.string.perm_read_phone_state);
        DESCRIPTIONS.put(Manifest.permission.CAMERA, R.string.perm_camera);
        DESCRIPTIONS.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.perm_location);
    }

    /**
     * Keeps the order of the input and returns an empty array when everything is granted. Example:
     * if only CAMERA is missing from the sender list, the result is a one-element array holding
     * CAMERA.
     */
    public static String[] getUngrantedPermissions(Activity activity, String[] permissions) {
        ArrayList<String> ungranted = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            }
        }
        return ungranted.toArray(new String[ungranted.size()]);
    }

    /**
     * The answer arrives later through the activity's onRequestPermissionsResult, tagged with
     * requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    public static boolean checkSelfPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every result is a grant; an empty result (a cancelled request) is false.
     */
    public static boolean checkGrantResult(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names the denied permissions, each text once, joined by comma_seperator. Empty when all
     * were granted.
     */
    public static String checkGrantResult(Activity activity, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<String>();
        // Bounded by both lengths, so arrays of different sizes do not throw and any extra entries
        // are ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Integer res = DESCRIPTIONS.get(permissions[i]);
                String description = res != null ? activity.getString(res) : permissions[i];
                // Compares texts, not permissions, which collapses the two storage permissions
                // into one entry.
                if (!denied.contains(description)) {
                    denied.add(description);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String description : denied) {
            // Puts the separator only between entries, so the text never starts with it.
            if (sb.length() > 0) {
                sb.append(activity.getString(R.string.comma_seperator));
            }
            sb.append(description);
        }
        return sb.toString();
    }
}
