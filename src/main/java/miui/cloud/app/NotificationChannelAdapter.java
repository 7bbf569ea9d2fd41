/*
 * Static wrappers around NotificationManager channel calls: create a channel with a description,
 * set a builder's channel id, and rename an existing channel.
 */
package miui.cloud.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public final class NotificationChannelAdapter {
    /**
     * Same value as NotificationManager.IMPORTANCE_DEFAULT, for callers that pass it as the
     * importance argument.
     */
    public static final int IMPORTANCE_DEFAULT = 3;
    private static final String TAG = "NotificationChannelAdap";

    private NotificationChannelAdapter() {
    }

    public static void createNotificationChannel(Context context, String channelId, String name, String description, int importance) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);
        notificationManager.createNotificationChannel(channel);
    }

    public static void setChannelId(android.app.Notification.Builder builder, String channelId) {
        builder.setChannelId(channelId);
    }

    /**
     * Renames by fetching the channel and registering it again through createNotificationChannel,
     * which updates the name of an existing id; an unknown id only logs a warning.
     */
    public static void setChannelName(Context context, String channelId, String name) {
        NotificationChannel notificationChannel = context.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
        if (notificationChannel == null) {
            Log.w(TAG, "Cannot find channel:" + channelId);
        } else {
            notificationChannel.setName(name);
            context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
    }
}
