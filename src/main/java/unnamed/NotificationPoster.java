/*
 * Posts and cancels notifications that are identified by a string id.
 */
package unnamed;

import android.app.Notification;

public interface NotificationPoster {

    void postNotification(String id, Notification notification);

    void cancelNotification(String id);

}
