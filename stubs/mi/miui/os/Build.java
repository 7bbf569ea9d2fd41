/*
 * Stand-in for the vendor's system build information (mi.miui.os.Build). It extends android.os.Build,
 * and the vendor flags are settings of this stand-in, false by default (not the vendor's system, a
 * phone, a CN build), so that a run can set them to be a tablet or the vendor's system.
 */
package mi.miui.os;

public class Build extends android.os.Build {

    public static boolean IS_MIUI = false;
    public static boolean IS_TABLET = false;
    public static boolean IS_INTERNATIONAL_BUILD = false;
    public static boolean IS_CTA_BUILD = false;
    public static boolean IS_MIUI_BACKUP = false;
    public static boolean IS_ALPHA_BUILD = false;
    public static boolean IS_DEVELOPMENT_VERSION = false;
    public static int MIUI_VERSION_CODE = 0;
    public static String REGION = "CN";

    public static String getRegion() {
        return REGION;
    }

    public static boolean checkRegion(String region) {
        return REGION.equalsIgnoreCase(region);
    }
}
