/*
 * Picks a 5 GHz Wi-Fi channel number from a two-letter country code and answers whether a country
 * may use 5 GHz at all. The country comes from the SIM, or from Build.getRegion() when the SIM
 * gives none, and is upper-cased. Three fixed sets of codes decide the result: codes in the "both"
 * or 48-only set map to 48, codes in the 149-only set map to 149, and any other code gets
 * DEFAULT_CHANNEL. isBandCompatible reuses that mapping to check whether one country can work on
 * the channel chosen for another, and isDualBandSupported adds the radio's own 5 GHz support to
 * the country check.
 */
package rensafen.service.utils;

import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import mi.miui.os.Build;

public class WifiChannelUtil {
    private static final String TAG = "WifiChannelUtil:Xmpp";
    /**
     * Returned for any code found in none of the three sets, and used as a switch case in
     * isBandCompatible to mean "no 5 GHz restriction known".
     */
    public static final int DEFAULT_CHANNEL = 6;
    private static final int CHANNEL_5G_48 = 48;
    private static final int CHANNEL_5G_149 = 149;

    /**
     * Countries where both 48 and 149 count; get5GChannel still returns 48 for them because the 48
     * test comes first.
     */
    private static final String[] CHANNEL_48_AND_149_COUNTRY_ARRAY = {"AE", "AR", "AS",
            "AU", "BB", "BF", "BH", "BM", "BN", "BR", "BS", "CA", "CF", "CI", "CL", "CN", "CO",
            "CR", "CX", "DM", "DO", "EC", "FM", "GD", "GH", "GU", "HK", "HN", "HT", "IN", "JM",
            "JO", "KE", "KN", "KR", "KY", "LB", "LC", "LK", "MH", "MN", "MP", "MU", "MV", "MX",
            "MY", "NI", "NP", "NZ", "PA", "PE", "PG", "PH", "PR", "PW", "PY", "RU", "RW", "SG",
            "SN", "SV", "TC", "TH", "TT", "UA", "UG", "US", "UY", "VE", "VI", "VN", "VU", "ZA"};

    /**
     * Countries matched only to channel 48.
     */
    private static final String[] CHANNEL_48_COUNTRY_ARRAY = {"AF", "AI", "AL", "AM", "AN", "AT",
            "AW", "AZ", "BA", "BE", "BG", "BL", "BT", "BY", "CH", "CY", "CZ", "DE", "DK", "DZ",
            "EE", "EG", "ES", "ET", "FI", "FR", "GB", "GE", "GF", "GL", "GP", "GR", "GT", "HR", "HU",
            "IE", "IL", "IS", "IT", "JP", "KH", "KW", "LI", "LS", "LT", "LU", "LV", "MA", "MC", "MD",
            "ME", "MF", "MK", "MQ", "MR", "MT", "MW", "NL", "NO", "OM", "PF", "PL", "PM", "PT", "RE",
            "RO", "RS", "SA", "SE", "SI", "SK", "SR", "TD", "TG", "TN", "TR", "UZ", "VC", "WF", "WS",
            "YT", "ZW"};

    /**
     * Countries matched only to channel 149.
     */
    private static final String[] CHANNEL_149_COUNTRY_ARRAY = {"BD", "BO", "BZ", "GY", "ID", "IR",
            "MO", "NG", "PK", "QA", "TW", "TZ"};

    /**
     * Sets are built once at class load from the arrays above; lookups are exact and
     * case-sensitive, so callers must pass upper-case codes such as those from getCountryCode.
     */
    private static final HashSet<String> CHANNEL_48_AND_149_COUNTRY_SET = new HashSet<>(Arrays.asList(CHANNEL_48_AND_149_COUNTRY_ARRAY));
    private static final HashSet<String> CHANNEL_48_COUNTRY_SET = new HashSet<>(Arrays.asList(CHANNEL_48_COUNTRY_ARRAY));
    private static final HashSet<String> CHANNEL_149_COUNTRY_SET = new HashSet<>(Arrays.asList(CHANNEL_149_COUNTRY_ARRAY));

    /**
     * Resolves the device's own country, then maps it through the private overload below.
     */
    public static int get5GChannel(TelephonyManager telephonyManager) {
        String countryCode = getCountryCode(telephonyManager);
        return get5GChannel(countryCode);
    }

    /**
     * The check order sets the priority: "CN" (both set) gives 48, "DE" gives 48, "TW" gives 149,
     * and an unlisted or null code gives 6, because HashSet.contains(null) is simply false.
     */
    private static int get5GChannel(String countryCode) {
        if (CHANNEL_48_AND_149_COUNTRY_SET.contains(countryCode) || CHANNEL_48_COUNTRY_SET.contains(countryCode)) {
            return CHANNEL_5G_48;
        } else if (CHANNEL_149_COUNTRY_SET.contains(countryCode)) {
            return CHANNEL_5G_149;
        } else {
            return DEFAULT_CHANNEL;
        }
    }

    public static String getCountryCode(TelephonyManager telephonyManager) {
        String countryCode = telephonyManager.getSimCountryIso();
        // An empty or null SIM country, for example with no SIM inserted, falls back to the build
        // region.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Build.getRegion();
        }
        // Locale.ROOT keeps upper-casing independent of the user's locale, so "tw" always becomes
        // "TW" and matches the sets.
        return countryCode.toUpperCase(Locale.ROOT);
    }

    /**
     * True when the code is in any of the three sets; an unlisted code is logged and rejected.
     */
    private static boolean is5GBandSupported(String countryCode) {
        if (CHANNEL_48_AND_149_COUNTRY_SET.contains(countryCode)
                || CHANNEL_48_COUNTRY_SET.contains(countryCode)
                || CHANNEL_149_COUNTRY_SET.contains(countryCode)) {
            return true;
        }
        RensaFenLog.i(TAG, countryCode + " do not support 5G band");
        return false;
    }

    public static boolean isBandCompatible(String iotCountryCode, String channelCountryCode) {
        boolean isCompatible;
        // A null or empty code on either side always counts as incompatible.
        if (TextUtils.isEmpty(iotCountryCode) || TextUtils.isEmpty(channelCountryCode)) {
            isCompatible = false;
        } else {
            // The channel is chosen from channelCountryCode; iotCountryCode must then allow that
            // same channel. These inputs are not upper-cased here, so "us" misses every set, gets
            // 6, and counts as compatible.
            int channel = get5GChannel(channelCountryCode);
            switch (channel) {
                case CHANNEL_5G_48:
                    // Example: channel country "CN" gives 48, so IoT country "DE" (48 set) passes
                    // and "TW" (149 set only) fails.
                    isCompatible = CHANNEL_48_AND_149_COUNTRY_SET.contains(iotCountryCode)
                            || CHANNEL_48_COUNTRY_SET.contains(iotCountryCode);
                    break;
                case CHANNEL_5G_149:
                    isCompatible = CHANNEL_48_AND_149_COUNTRY_SET.contains(iotCountryCode)
                            || CHANNEL_149_COUNTRY_SET.contains(iotCountryCode);
                    break;
                case DEFAULT_CHANNEL:
                    // When the channel country is unlisted, any non-empty IoT country is accepted.
                    isCompatible = true;
                    break;
                default:
                    isCompatible = false;
                    break;
            }
        }
        RensaFenLog.d(TAG, "isBandCompatible:" + iotCountryCode + ">>" + channelCountryCode + " isCompatible:" + isCompatible);
        return isCompatible;
    }

    public static boolean isDualBandSupported(WifiManager wifiManager, TelephonyManager telephonyManager) {
        // The hardware check comes first; when it fails, the country is never looked up and
        // nothing is logged.
        return wifiManager.is5GHzBandSupported() && is5GBandSupported(getCountryCode(telephonyManager));
    }
}
