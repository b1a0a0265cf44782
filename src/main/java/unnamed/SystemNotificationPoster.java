package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Manages posting and cancelling on the system notification bar.
 * <p/>
 * The notifications are identified by their tag together with a fixed {@link NotificationManager#cancel(String, int)} id.
 */
public final class SystemNotificationPoster implements NotificationPoster {

    private NotificationManager notificationManager;

    /**
     * Constructor.
     *
     * @param context the context used to retrieve the notification manager from.
     */
    public SystemNotificationPoster(Context context) {
        // Looked up once; every later call goes to this manager.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void cancelNotification(String tag) {
        // The numeric id is always 0, so the tag alone tells notifications apart; cancel needs the
        // tag used to post.
        notificationManager.cancel(tag, 0);
    }

    /**
     * Equal to a poster of the same manager; hashCode is the manager's.
     */
    public final boolean equals(Object o) {
        return o instanceof SystemNotificationPoster && notificationManager.equals(((SystemNotificationPoster) o).notificationManager);
    }

    public final int hashCode() {
        return notificationManager.hashCode();
    }

    public final void postNotification(String tag, Notification notification) {
        notificationManager.notify(tag, 0, notification);
    }

    public final String toString() {
        return notificationManager.toString();
    }
}
