/*
 * Implements AlarmScheduler on top of the system alarm service. The service is looked up once, at
 * construction.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public final class AlarmManagerScheduler implements AlarmScheduler {
    AlarmManager alarmManager;

    public AlarmManagerScheduler(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public final void scheduleAlarm(long alarmTimeStamp, PendingIntent intent) {
        // RTC_WAKEUP means the timestamp is wall-clock epoch milliseconds and that firing the
        // alarm wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeStamp, intent);
    }
}
