/*
 * Defines setting keys and defaults, and reads or writes a few values in the system settings store
 * through a Context's ContentResolver. The set of SSIDs with Wi-Fi auto-connect disabled is stored
 * as a comma-joined list of Base64 strings. The setter encodes the set and writes it, and the
 * getter splits and decodes it back. VirtualSim reads three integer values, each falling back to a
 * fixed value when the key is missing.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashSet;
import java.util.Iterator;

import mi.backup.reflect.SettingsReflector;

public class MiuiSettings {

    public static class System extends SettingsReflector.SystemSettingsHolder{
        public static final String KEY_RENSAFEN_ENABLED = "key_rensafen_enabled";
        public static final String VIBRATE_IN_NORMAL = "vibrate_in_normal";
        public static final String DISABLE_WIFI_AUTO_CONNECT_SSID =
                "disable_wifi_auto_connect_ssid";
        public static final boolean VIBRATE_IN_NORMAL_DEFAULT = true;
        
        // Stub: always reports false.
        public static boolean getBoolean(ContentResolver cr, String key, boolean defaultValue) {
            return false;
        }
        
        // The setting holds comma-separated Base64 (NO_WRAP) encoded SSIDs.
        public static HashSet<String> getDisableWifiAutoConnectSsid(Context context) {
            String ssidString;
            String[] ssidArray;
            int i;
            HashSet<String> set;
            ssidString = Settings.System.getString(context.getContentResolver(), DISABLE_WIFI_AUTO_CONNECT_SSID);
            set = new HashSet<String>();
            if(!TextUtils.isEmpty(ssidString)) {
                // The setter leaves a trailing comma, which Java's split drops, so "YQ==,Yg==,"
                // yields two entries.
                ssidArray = ssidString.split(",");
                if(ssidArray != null)
                    for(i=0; i<ssidArray.length; i++) {
                        try {
                            // Decoding uses the platform default charset, the same one the
                            // setter's getBytes uses. An entry that is not valid Base64 is
                            // skipped, so one bad entry does not lose the rest.
                            set.add(new String(Base64.decode(ssidArray[i], Base64.NO_WRAP)));
                        } catch(IllegalArgumentException iae) {
                            continue;
                        }
                    }
            }
            
            return set;
        }
        
        public static void setDisableWifiAutoConnectSsid(Context context, HashSet<String> ssidSet) {
            StringBuilder builder;
            Iterator<String> it;
            // A null set leaves the stored value untouched. An empty set writes "", which the
            // getter reads as an empty set.
            if(ssidSet == null)
                return;
            builder = new StringBuilder();
            it = ssidSet.iterator();
            while(it.hasNext()) {
                try {
                    // Each entry gets a trailing comma. For example, {"a","b"} becomes
                    // "YQ==,Yg==,", in HashSet iteration order.
                    builder.append(Base64.encodeToString(it.next().getBytes(), Base64.NO_WRAP)).append(",");
                } catch(IllegalArgumentException iae) {
                    continue;
                }
            }
            Settings.System.putString(context.getContentResolver(), DISABLE_WIFI_AUTO_CONNECT_SSID, builder.toString());
        }
    }

    public static class Secure{
        public static final String LOCAL_AUTO_BACKUP = "local_auto_backup";

        public static final int DEFAULT_LOCAL_AUTO_BACKUP = 0;
    }

    // The virtual SIM state as the system settings hold it: none unless set.
    public static class VirtualSim {
        public static boolean isVirtualSimEnabled(Context context) {
            // Only a stored 1 counts as enabled. A missing key reads as 0, which gives false.
            return Settings.System.getInt(context.getContentResolver(), "virtual_sim_enabled", 0) == 1;
        }

        public static int getVirtualSimType(Context context) {
            // Returns -1 when the key is missing.
            return Settings.System.getInt(context.getContentResolver(), "virtual_sim_type", -1);
        }

        public static int getVirtualSimSlotId(Context context) {
            return Settings.System.getInt(context.getContentResolver(), "virtual_sim_slot_id", -1);
        }
    }
}
