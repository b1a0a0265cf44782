/*
 * Schedules a PendingIntent to fire at a given timestamp.
 */
package unnamed;

import android.app.PendingIntent;

public interface AlarmScheduler {
    void scheduleAlarm(long alarmTimeStamp, PendingIntent intent);
}
