package com.pelnelix.ventures.navigation.util.shortcutbadger;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The launcher icon's unread count: the app's notifications carry it, so clearing them clears it.
 */
public class ShortcutBadger {
    public static boolean removeCount(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing is cleared, and false is returned.
        if (manager == null) {
            return false;
        }
        // Cancels every notification of this app, not only those carrying a count.
        manager.cancelAll();
        return true;
    }
}
