/*
 * Attaches a MiuiNotification with the customized-icon flag to a notification's extraNotification
 * field, replacing any value already there.
 */
package miui.cloud.app;

import android.app.MiuiNotification;

public class Notification {
    private Notification() {
    }

    public static void addMiuiNotification(android.app.Notification notification) {
        MiuiNotification miuiNotification = new MiuiNotification();
        miuiNotification.setCustomizedIcon(true);
        notification.extraNotification = miuiNotification;
    }
}
