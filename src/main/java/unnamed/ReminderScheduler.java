package unnamed;

import android.accounts.Account;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.preferences.PreferenceFactory;
import ch.teamtasks.tasks.reminder.ReminderBroadcastReceiver;
import ch.teamtasks.tasks.reminder.activity.ReminderActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Manages the logic of notifications on the android platform.
 * <p/>
 * <ul>
 *     <li>Displays a notification in the android status bar</li>
 *     <li>Cancelling of the notification</li>
 *     <li>Sets up the schedule for when the next notification will be due</li>
 *     <li>Opens the reminder activity from the notification</li>
 * </ul>
 */
public final class ReminderScheduler {

    /**
     * Tag of every notification this class posts or cancels, so all of them address one
     * notification.
     */
    public static String notificationTag = ".reminder.SHOW_DUE_TASKS";

    private final Context context;
    private final TaskRepository taskRepository;
    private final AlarmScheduler alarmScheduler;
    private final SharedPreferences preferences;
    private final NotificationPoster notifier;
    private final AnimationCompat notificationFactory;

    public ReminderScheduler(Context context, TaskRepository taskRepository, AlarmScheduler alarmScheduler, SharedPreferences preferences, NotificationPoster notifier, AnimationCompat notificationFactory) {
        this.context = context;
        this.taskRepository = taskRepository;
        this.alarmScheduler = alarmScheduler;
        this.preferences = preferences;
        this.notifier = notifier;
        this.notificationFactory = notificationFactory;
    }

    /**
     * Refreshes the reminder.
     * <p/>
     * This is a composite of showing and canceling of the notification as well as setting up the alarm that will call {@link ReminderBroadcastReceiver}
     * when the next activation should happen.
     *
     * @see ReminderActivity
     * @see ReminderBroadcastReceiver
     */
    public final void refresh() {
        // Checked first so a stale notification is removed even when no task has a reminder and
        // the block below is skipped.
        if (getOverdueTasks().isEmpty()) {
            // Cancel when there are no tasks with reminders
            notifier.cancelNotification(notificationTag);
        }

        List<Task> remindableTasks = getTasksWithReminders();
        if (remindableTasks != null && !remindableTasks.isEmpty()) {

            // Sorted set of tasks.
            // Check for the nearest set of an alarm. When overdue show notification
            // Otherwise set alarm for the first task after that.
            ReminderTime defaultReminder = getDefaultReminder();

            // The list is sorted by due date, so if the first task is not yet due, none is overdue
            // and the notification step is skipped.
            Date dueDate = getDueDate(remindableTasks.get(0), defaultReminder);

            long now = System.currentTimeMillis();

            // Due at or before now counts as overdue, as in getOverdueTasks.
            if (dueDate.getTime() <= now) {
                List<Task> overdueTasks = getOverdueTasks();
                if (!overdueTasks.isEmpty()) {
                    // Display the notification. It replaces any existing status bar notification.

                    Task lastTask = overdueTasks.get(overdueTasks.size() - 1);
                    // The last overdue task has the latest due time in the sorted list.
                    long lastDueTime = getDueDate(lastTask, getDefaultReminder()).getTime();
                    long lastNotification = preferences.getLong("ch.teamtasks.tasks.settings.LAST_NOTIFICATION", 0L);
                    // A stored time ahead of the clock would mark every newer due task as already
                    // notified, so it is pulled back to now.
                    if (lastNotification > System.currentTimeMillis()) {
                        // A stored time in the future is reset to now
                        lastNotification = System.currentTimeMillis();
                        saveLastNotification(lastNotification);
                    }
                    // True when no overdue task fell due after the last post: notified 08:00,
                    // latest due 07:30 gives true; a task due 08:15 gives false.
                    boolean alreadyNotified = lastDueTime <= lastNotification;

                    Intent showIntent = new Intent(context.getApplicationContext(), ReminderActivity.class);
                    showIntent.setPackage(context.getPackageName());
                    showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showIntent.setData(Uri.parse(showIntent.toURI()));

                    // FLAG_UPDATE_CURRENT gives a matching earlier broadcast PendingIntent the
                    // current task ids. The LED colour string must parse as an int, or refresh
                    // throws.
                    Notification notification = notificationFactory.buildNotification(
                            overdueTasks,
                            context,
                            PendingIntent.getActivity(context, 0, showIntent, 0),
                            PendingIntent.getBroadcast(context, 0, createDueTasksIntent(context, overdueTasks), PendingIntent.FLAG_UPDATE_CURRENT),
                            getDueDate(lastTask, getDefaultReminder()),
                            alreadyNotified,
                            preferences.getString("ch.teamtasks.tasks.settings.RINGTONE_REMINDER", ""),
                            preferences.getBoolean("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE", false),
                            Integer.parseInt(preferences.getString("ch.teamtasks.tasks.settings.LED_COLOR", "-1"))
                            );

                    notifier.postNotification(notificationTag, notification);
                    // The notification's own timestamp becomes the reference for alreadyNotified
                    // on the next refresh.
                    saveLastNotification(notification.when);

                } else {
                    // Cancel any notification. There can be no overdue task without a reminder.
                    notifier.cancelNotification(notificationTag);
                }
            }

            // Update the next alarm.
            for (Task task : remindableTasks) {
                // Sorted order makes the first future task the nearest. The same request code and
                // action target one PendingIntent each time; with no future task no alarm is set.
                dueDate = getDueDate(task, defaultReminder);
                if (dueDate.getTime() > now) {
                    // Register its reminder on the alarm.
                    // overwriting the setting from an earlier task.
                    Intent wakeIntent = new Intent(context, ReminderBroadcastReceiver.class);
                    wakeIntent.setAction(ReminderBroadcastReceiver.REMINDER_TRIGGERED_ACTION);
                    alarmScheduler.scheduleAlarm(dueDate.getTime(), PendingIntent.getBroadcast(context, 0, wakeIntent, 0));

                    // Done with searching.
                    break;
                }
            }
        }
    }

    private void saveLastNotification(long timestamp) {
        // commit writes synchronously, so the value is stored before refresh continues.
        preferences.edit().putLong("ch.teamtasks.tasks.settings.LAST_NOTIFICATION", timestamp).commit();
    }

    public final List<Task> getTasksWithReminders() {
        List<Task> openTasks = taskRepository.getUndeliveredDueTasks();
        ReminderTime defaultReminder = getDefaultReminder();
        List<Task> tasks = new ArrayList<Task>();
        for (Task task : openTasks) {
            ReminderTime reminderTime;
            // A task's own reminder wins over the default; a disabled reminder drops the task from
            // the list.
            if (task.getReminder() != null) {
                reminderTime = task.getReminder();
            } else {
                reminderTime = defaultReminder;
            }
            if (reminderTime.isEnabled()) {
                if (task.getSnoozedUntil() != null) {
                    // A snooze date turns the reminder into a fixed-date one on that date, keeping
                    // the original as fallback.
                    ReminderTime fixedReminder = ReminderTime.fixedOn(task.getSnoozedUntil(), reminderTime);
                    task = task.newEditor().setReminder(fixedReminder).buildTask();
                }
                tasks.add(task);
            }
        }
        Collections.sort(tasks, new ReminderDueComparator(this, defaultReminder));
        return tasks;
    }

    public static Date getDueDate(Task task, ReminderTime defaultReminder) {
        ReminderTime reminder = task.getReminder() != null ? task.getReminder() : defaultReminder;
        // Non-fixed reminders resolve against the due date, which must then be non-null.
        return reminder.resolveDate(task.getDueDate());
    }

    public final ReminderTime getDefaultReminder() {
        // An invalid stored string such as "6.00" yields null; "Default" yields OFF.
        String defaultValue = preferences.getString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", "6:00");
        return ReminderTime.parse(defaultValue, ReminderTime.OFF);
    }

    private List<Task> getOverdueTasks() {
        List<Task> tasks = getTasksWithReminders();
        List<Task> overdueTasks = new ArrayList<Task>();
        ReminderTime defaultReminderTime = getDefaultReminder();
        for (Task task : tasks) {
            if (!getDueDate(task, defaultReminderTime).after(new Date())) {
                overdueTasks.add(task);
            }
        }
        return overdueTasks;
    }

    /**
     * Snoozes the list of tasks, remove them from the currently deivered task list and schedules their delivery again.
     *
     * @param tasks the task to delay
     */
    public final void snooze(List<TaskId> tasks) {
        // The duration is in milliseconds; the default 1800000 is 30 minutes. A non-numeric value
        // throws before any task changes.
        TaskListSnoozeAction action = new TaskListSnoozeAction(tasks, new Date(System.currentTimeMillis() + Long.parseLong(preferences.getString("ch.teamtasks.tasks.settings.SNOOZE_DURATION", "1800000"))));
        taskRepository.applyOperations(Collections.<Account>emptySet(), Collections.singletonList(action));
        notifier.cancelNotification(notificationTag);
        String duration = preferences.getString("ch.teamtasks.tasks.settings.SNOOZE_DURATION", "1800000");
        String snoozedDuration = PreferenceFactory.getSnoozeDurationLabel(context, duration);

        String snoozedText = context.getResources().getString(StringIds.SNOOZED_MESSAGE, snoozedDuration);
        // The Toast needs a thread with a Looper.
        Toast.makeText(context, snoozedText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the broadcast intent that carries the ids of the given tasks.
     */
    private static Intent createDueTasksIntent(Context context, List<Task> tasks) {
        Intent intent = new Intent(context.getApplicationContext(), ReminderBroadcastReceiver.class);
        intent.setAction(ReminderBroadcastReceiver.DELETE_NOTIFICATION_ACTION);
        TaskId[] ids = new TaskId[tasks.size()];
        for (int i = 0; i < tasks.size(); i++) {
            ids[i] = tasks.get(i).getTaskId();
        }
        intent.putExtra("ch.teamtasks.tasks.EXTRA_TASK_IDS", ids);
        return intent;
    }
}
