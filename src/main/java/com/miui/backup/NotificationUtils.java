/*
 * Builds notifications that all post to one low-importance channel, registering that channel once
 * per process before the first notification is built. Channel creation and setChannelId go through
 * reflection and run only above SDK 25, so older platforms get plain notifications. The three
 * notification ids reuse resource ids as distinct integers.
 */
package com.miui.backup;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotificationUtils {

    public static final int NOTIFICATION_ID_SELECTING = R.string.app_name;
    public static final int NOTIFICATION_ID_WORKING = R.string.apps_and_data_item_desc;
    public static final int NOTIFICATION_ID_FINISH = R.string.auto_backup;
    @SuppressWarnings("SpellCheckingInspection")
    private static final String NOTIFICATION_CHANNEL_ID = "com.miui.backup";
    private static final String TAG = "NotificationUtils";

    /**
     * Same value as the platform's NotificationManager.IMPORTANCE_LOW.
     */
    private static final int IMPORTANCE_LOW = 2;

    /**
     * Set after the first init attempt even when channel creation failed, so registration is not
     * retried in this process.
     */
    private static boolean sHasInit;

    /**
     * A content id of 0 means no body text: it becomes an empty string, which the String overload
     * skips.
     */
    public static Notification createNotification(Context context, int title, int content,
                                        PendingIntent contentIntent, boolean autoCancel) {
        init(context);
        return createNotification(context, context.getString(title),
                content == 0 ? "" : context.getString(content), contentIntent, autoCancel);
    }

    public static Notification createNotification(Context context, String title, String content,
                                         PendingIntent contentIntent, boolean autoCancel) {
        init(context);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notifi_small_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(autoCancel);
        // Points the notification at the channel that init() registered.
        setChannelId(builder, NOTIFICATION_CHANNEL_ID);
        return builder.build();
    }

    @SuppressLint("ObsoleteSdkInt")
    private static void createNotificationChannel(NotificationManager manager, String channelId,
                                           String description) {
        // Reflection lets this code load on platforms without NotificationChannel. Any failure is
        // logged, and notifications are still built, just without a registered channel.
        if (Build.VERSION.SDK_INT > 25) {
            try {
                Class<?> clazz = Class.forName("android.app.NotificationChannel");
                Constructor<?> ctr = clazz.getConstructor(String.class, CharSequence.class, int.class);
                Object mChannel = ctr.newInstance(channelId, description, IMPORTANCE_LOW);
                @SuppressWarnings("JavaReflectionMemberAccess") Method method
                        = NotificationManager.class.getMethod("createNotificationChannel", clazz);
                method.invoke(manager, mChannel);
            } catch (Exception e) {
                BackupLog.e(TAG, "createNotificationChannel", e);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls register the channel only once; the app name is
     * used as the channel's visible name.
     */
    private static synchronized void init(Context context) {
        if (!sHasInit) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel(manager, NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name));
            sHasInit = true;
        }
    }

    @SuppressLint("NewApi")
    private static void setChannelId(Notification.Builder builder, String channelId) {
        // Skipped at SDK 25 and below, where Notification.Builder has no setChannelId.
        if (Build.VERSION.SDK_INT > 25) {
            try {
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method setChannelId = Notification.Builder.class.getMethod("setChannelId", String.class);
                setChannelId.invoke(builder, channelId);
            } catch (Exception e) {
                BackupLog.e(TAG, "setChannelId error.", e);
            }
        }
    }
}
