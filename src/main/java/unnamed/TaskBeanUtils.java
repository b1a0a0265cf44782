/*
 * Wraps database beans in the Task and TaskList types, and recomputes a task's reminder state.
 * That state is the delivered flag and snoozedUntil, and it is worked out from the due date, the
 * reminder setting and the old values.
 */
package unnamed;

import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class TaskBeanUtils {

    static List<TaskList> wrapTaskLists(List<TaskListBean> beans, TaskDatabase db) {
        List<TaskList> lists = new ArrayList<TaskList>();
        for (TaskListBean bean : beans) {
            lists.add(new TaskListImpl(bean, db));
        }

        return lists;
    }

    static List<Task> wrapTasks(List<TaskBean> beans) {
        List<Task> tasks = new ArrayList<Task>();
        for (TaskBean task : beans) {
            tasks.add(new TaskImpl(task));
        }

        return tasks;
    }

    public static void refreshTaskStatus(Date oldDueDate, ReminderTime oldReminder, TaskBean newTask) {
        // With no due date or a reminder set to OFF, there is nothing to deliver, so both reminder
        // fields are reset.
        if (newTask.dueDate == null || newTask.reminder == ReminderTime.OFF) {
            newTask.delivered = false;
            newTask.snoozedUntil = null;
            return;
        }
        Date now = startOfToday();
        // weekAgo is the start of today minus 7 days. For example, if startOfToday gives midnight
        // UTC on day 100, weekAgo is midnight UTC on day 93.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(startOfToday());
        c.add(Calendar.DAY_OF_MONTH, -7);

        final Date weekAgo = c.getTime();

        // Id -1 marks a task that is not yet stored. It counts as delivered if it is due before
        // weekAgo, or if it has no googleId and is due before today; otherwise delivered keeps its
        // current value.
        if (newTask.id == -1) {
            newTask.snoozedUntil = null;
            if (newTask.dueDate.before(weekAgo)) {
                newTask.delivered = true;
            } else if (newTask.googleId == null && newTask.dueDate.before(now)) {
                newTask.delivered = true;
            }
        } else {
            // A stored task is recomputed only when its due date or reminder changed. A date from
            // today onward clears delivered, a date before weekAgo sets it, and a date in the past
            // week leaves it unchanged.
            if (!ObjectUtils.equalsNullable(newTask.dueDate, oldDueDate)
                    || !ObjectUtils.equalsNullable(newTask.reminder, oldReminder)) {
                newTask.snoozedUntil = null;
                if (!newTask.dueDate.before(now)) {
                    newTask.delivered = false;
                } else {
                    if (newTask.dueDate.before(weekAgo)) {
                        // Due more than a week ago
                        newTask.delivered = true;
                    }
                }
            }
        }
    }

    /**
     * The year and day of year come from a calendar in the default zone, and the time is set to
     * midnight in UTC.
     */
    private static Date startOfToday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar startOfDay = Calendar.getInstance();
        c.set(Calendar.YEAR, startOfDay.get(Calendar.YEAR));
        c.set(Calendar.DAY_OF_YEAR, startOfDay.get(Calendar.DAY_OF_YEAR));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }
}
