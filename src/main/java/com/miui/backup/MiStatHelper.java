/*
 * Records usage statistics for transfers, ratings and dialogs through h and i, but only while
 * IS_ENABLE is set. initialize() should run first: it computes the enable flag from the device
 * build and region, picks one of two app id and key pairs from the manifest channel, and passes
 * them to h. Each record method builds an i parameter set and goes through recordCountEvent, which
 * drops the event while disabled.
 */
package com.miui.backup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.milevio.sdk.h;
import com.milevio.sdk.i;
import com.miui.backup.utils.Compat;

import mi.miui.os.Build;

public class MiStatHelper {
    public static final String TAG = "BackupMiStatHelper";

    /**
     * The ROM pair is used when the channel resolves to miui; the market pair is used otherwise.
     */
    private static final String APP_ID_ROM_BUILD = "YOUR_APP_ID_ROM_BUILD";
    private static final String APP_KEY_ROM_BUILD = "YOUR_APP_KEY_ROM_BUILD";
    private static final String APP_ID_MARKET_BUILD = "YOUR_APP_ID_MARKET_BUILD";
    private static final String APP_KEY_MARKET_BUILD = "YOUR_APP_KEY_MARKET_BUILD";

    private static final String CHANNEL_NAME = "mi_stat_channel";

    private static final String DEFAULT_CHANNEL_MIUI = "miui";

    /**
     * This literal value, like an empty value, makes the channel fall back to miui.
     */
    private static final String EMPTY_CHANNEL_VALUE = "${channel_value}";

    // min length such as 50M
    private static final int MIN_LENGTH = 50 * 1024 * 1024;

    private static final String PARAM_KEY_SPEED = "speed";
    private static final String PARAM_KEY_RATING = "rating";
    private static final String PARAM_KEY_FAILED_COUNT = "failed_count";
    private static final String PARAM_KEY_CANCEL_WORKING_STAGE = "cancel_working_stage";
    private static final String PARAM_KEY_MARKET_PKG_NAME = "market_pkg_name";

    public static final String KEY_TRANSFER_START = "transfer_start";
    /**
     * Each private event key is sent only by one record method below.
     */
    private static final String KEY_TRANSFER_CANCEL = "transfer_cancel";
    public static final String KEY_TRANSFER_END_FAILED = "transfer_end_failed";
    private static final String KEY_TRANSFER_END_SUCCEED = "transfer_end_succeed";
    private static final String KEY_SENDER_SPEED = "sender_speed";
    private static final String KEY_RECEIVER_SPEED = "receiver_speed";

    public static final String KEY_MARKET_COMMENT_AND_SURVEY_DIALOG_SHOW = "market_comment_and_survey_dialog_show";
    public static final String KEY_MARKET_COMMENT_AND_SURVEY_DIALOG_COMMENT = "market_comment_and_survey_dialog_comment";
    public static final String KEY_MARKET_COMMENT_AND_SURVEY_DIALOG_SURVEY = "market_comment_and_survey_dialog_survey";
    public static final String KEY_MARKET_COMMENT_AND_SURVEY_DIALOG_CANCEL = "market_comment_and_survey_dialog_cancel";

    public static final String KEY_SUCCEED_SURVEY_DIALOG_SHOW = "succeed_survey_dialog_show";
    public static final String KEY_SUCCEED_SURVEY_DIALOG_FINISH = "succeed_survey_dialog_finish";
    public static final String KEY_SUCCEED_SURVEY_DIALOG_CANCEL = "succeed_survey_dialog_cancel";

    public static final String KEY_CANCEL_SURVEY_DIALOG_SHOW = "cancel_survey_dialog_show";
    public static final String KEY_CANCEL_SURVEY_DIALOG_FINISH = "cancel_survey_dialog_finish";
    public static final String KEY_CANCEL_SURVEY_DIALOG_CANCEL = "cancel_survey_dialog_cancel";

    // Market comment dialog
    public static final String KEY_MARKET_COMMENT_DIALOG_SHOW = "market_comment_dialog_show";
    public static final String KEY_MARKET_COMMENT_DIALOG_POSITIVE_BUTTON_CLICK = "market_comment_dialog_positive_click";
    public static final String KEY_MARKET_COMMENT_DIALOG_NEGATIVE_BUTTON_CLICK = "market_comment_dialog_negative_button_click";

    /**
     * Starts false, so every event is dropped until refreshEnableState() runs; initialize() calls
     * it first.
     */
    private static boolean IS_ENABLE = false;

    /**
     * Reads the mi_stat_channel meta-data from this app's manifest. A missing package, an empty
     * value or the literal ${channel_value} all yield miui, and any other value is returned
     * unchanged.
     */
    private static String getChannelValue(Context context) {
        String channelName;
        try {
            channelName = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString(CHANNEL_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.w(TAG, "failed to get channelName", e);
            channelName = DEFAULT_CHANNEL_MIUI;
        }
        if (TextUtils.isEmpty(channelName) || channelName.equals(EMPTY_CHANNEL_VALUE)) {
            channelName = DEFAULT_CHANNEL_MIUI;
        }
        BackupLog.i(TAG, "getChannelValue: " + channelName);
        return channelName;
    }

    /**
     * Any exception here is logged and swallowed, so a failed setup does not stop the caller.
     * IS_ENABLE keeps whatever value was computed before the failure.
     */
    public static void initialize(Context context) {
        try {
            refreshEnableState();
            String channel = getChannelValue(context);
            // onlineConfigure is true only for the miui channel, and it selects both the id and
            // key pair and the flag passed to h.b.
            boolean onlineConfigure = DEFAULT_CHANNEL_MIUI.equals(channel);
            h.a(context, onlineConfigure ? APP_ID_ROM_BUILD : APP_ID_MARKET_BUILD,
                    onlineConfigure ? APP_KEY_ROM_BUILD : APP_KEY_MARKET_BUILD, false, channel);
            if (onlineConfigure) {
                h.b(true);
            } else {
                h.b(false);
            }
            h.a(31);
            h.a(true);
        } catch (Exception e) {
            Log.e(TAG, "initialize error", e);
        }
    }

    public static void recordCountEvent(String eventName) {
        if (!IS_ENABLE) {
            return;
        }
        h.a(eventName);
    }

    public static void recordCountEvent(String eventName, i params) {
        if (!IS_ENABLE) {
            return;
        }
        h.a(eventName, params);
    }

    public static void recordMarketCommentDialogEventCount(String key, String pkgName) {
        i params = new i();
        params.a(PARAM_KEY_MARKET_PKG_NAME, pkgName);
        recordCountEvent(key, params);
    }

    /**
     * The rating is sent as a string; for example, 4.5f becomes "4.5".
     */
    public static void recordRatingEventCount(String key, float rating) {
        i params = new i();
        params.a(PARAM_KEY_RATING, String.valueOf(rating));
        recordCountEvent(key, params);
    }

    public static void recordTransCancelEvent(int stage) {
        i params = new i();
        params.a(PARAM_KEY_CANCEL_WORKING_STAGE, stage);
        recordCountEvent(KEY_TRANSFER_CANCEL, params);
    }

    /**
     * Only transfers of at least MIN_LENGTH bytes are reported; smaller ones send nothing. Speed
     * is integer bytes per unit of costTime with the fraction dropped; for example, 104857600
     * bytes over 20000 gives 5242.
     */
    public static void recordTransSpeedEvent(boolean sender, long totalBytes, long costTime) {
        if (totalBytes >= MIN_LENGTH) {
            long speed = totalBytes / costTime;
            i params = new i();
            params.a(PARAM_KEY_SPEED, speed);
            recordCountEvent(sender ? KEY_SENDER_SPEED : KEY_RECEIVER_SPEED, params);
        }
    }

    public static void recordTransSucceedEvent(int failedCount) {
        i params = new i();
        params.a(PARAM_KEY_FAILED_COUNT, failedCount);
        recordCountEvent(KEY_TRANSFER_END_SUCCEED, params);
    }

    /**
     * Enabled on any non-MIUI device. On MIUI it is enabled only for non-tablet, CN-region builds
     * that are neither CTA nor international builds.
     */
    public static void refreshEnableState() {
        IS_ENABLE = !Compat.isMiui() || (!Build.IS_TABLET && Build.checkRegion("CN")
                && !Build.IS_CTA_BUILD && !Build.IS_INTERNATIONAL_BUILD);
    }

}
