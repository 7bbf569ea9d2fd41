/*
 * Groups backup item types into categories. getCategoryType maps a BRItem's numeric type to one
 * category constant, getBRItemTypes maps a category back to the item types it covers, and isApp
 * marks the categories that hold applications. The two directions are not exact inverses: several
 * categories share item type 2, and only some constants are ever produced from an item.
 */
package com.miui.backup.data;

import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRManager;

import java.util.ArrayList;

public class Category {
    public static final int CATEGORY_IMAGE = 0;
    public static final int CATEGORY_SYSTEM_APP = 1;
    public static final int CATEGORY_WECHAT_QQ = 2;
    public static final int CATEGORY_COUNT = 12;
    public static final int CATEGORY_AUDIO_VIDEO_DOC = 3;
    public static final int CATEGORY_USER_APP_APK = 4;
    public static final int CATEGORY_USER_APP_DATA = 5;
    public static final int CATEGORY_ACCOUNT = 7;
    public static final int CATEGORY_USER_APP = 6;
    public static final int CATEGORY_FILES = 8;
    public static final int CATEGORY_AUDIO = 9;
    public static final int CATEGORY_VIDEO = 10;
    public static final int CATEGORY_DOC = 11;

    public int category;

    public Category(int category) {
        this.category = category;
    }

    // Maps a BRItem type value to its category.
    public static int getCategoryType(BRItem item) {
        // Only seven categories come out of this switch: system app, the two-package category,
        // user app, account, files, image and the combined audio/video/doc. Comparing an item with
        // APK, DATA, AUDIO, VIDEO or DOC therefore gives false. Type 2 is split only when
        // BRManager.supportSkippingData() is true, and then only for the two exact package names
        // checked. Types outside 1..8 throw.
        int cat = 0;
        switch (item.type) {
        case 1:
            cat = CATEGORY_SYSTEM_APP;
            break;
        case 2:
            if (BRManager.supportSkippingData()) {
                if ("com.tencent.mm".equals(item.packageName) || "com.tencent.mobileqq".equals(item.packageName)) {
                    cat = CATEGORY_WECHAT_QQ;
                } else {
                    cat = CATEGORY_USER_APP;
                }
            } else {
                cat = CATEGORY_USER_APP;
            }
            break;
        case 3:
            cat = CATEGORY_ACCOUNT;
            break;
        case 4:
            cat = CATEGORY_FILES;
            break;
        case 5:
            cat = CATEGORY_IMAGE;
            break;
        case 6:
        case 7:
        case 8:
            cat = CATEGORY_AUDIO_VIDEO_DOC;
            break;
        default:
            throw new IllegalArgumentException("unknown type: " + item.type);
        }
        return cat;
    }

    /**
     * Throws the same IllegalArgumentException as getCategoryType for an unknown item type.
     */
    public static boolean isTheSameCategory(BRItem item, int category) {
        return getCategoryType(item) == category;
    }

    public boolean isTheSameCategory(BRItem item) {
        return isTheSameCategory(item, category);
    }

    // Returns the BRItem type values belonging to this category.
    public ArrayList<Integer> getBRItemTypes() {
        // The combined audio/video/doc case adds 6 and 7 and then falls through to the document
        // case, so it yields [6, 7, 8]. The four app-related categories all yield [2], and an
        // unknown category yields an empty list.
        ArrayList<Integer> types = new ArrayList<Integer>();
        int type = 0;
        switch (category) {
        case CATEGORY_SYSTEM_APP:
            type = 1;
            break;
        case CATEGORY_USER_APP:
        case CATEGORY_USER_APP_APK:
        case CATEGORY_USER_APP_DATA:
        case CATEGORY_WECHAT_QQ:
            type = 2;
            break;
        case CATEGORY_IMAGE:
            type = 5;
            break;
        case CATEGORY_ACCOUNT:
            type = 3;
            break;
        case CATEGORY_AUDIO:
            type = 6;
            break;
        case CATEGORY_VIDEO:
            type = 7;
            break;
        case CATEGORY_FILES:
            type = 4;
            break;
        case CATEGORY_AUDIO_VIDEO_DOC:
            types.add(6);
            types.add(7);
        case CATEGORY_DOC:
            type = 8;
            break;
        default:
            break;
        }
        if (type != 0) {
            types.add(type);
        }
        return types;
    }

    /**
     * True for the system app category and for every category that getBRItemTypes maps to item
     * type 2.
     */
    public boolean isApp() {
        return category == CATEGORY_SYSTEM_APP
                || category == CATEGORY_USER_APP
                || category == CATEGORY_USER_APP_APK
                || category == CATEGORY_USER_APP_DATA
                || category == CATEGORY_WECHAT_QQ;
    }

}
