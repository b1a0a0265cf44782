/*
 * Collects the tasks whose reminder date has passed, off the UI thread, and shows them in the
 * reminder activity. onPostExecute then stores the list, gives the adapter one zero flag per task,
 * and stamps the activity's reminder date with the current time.
 */
package unnamed;

import android.os.AsyncTask;

import ch.teamtasks.tasks.reminder.activity.ReminderActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loads the tasks that are due into the reminder list.
 */
public final class DueTaskLoader extends AsyncTask {

    final ReminderActivity activity;

    public DueTaskLoader(ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        List<Task> overdueTasks = new ArrayList<Task>();
        Date now = new Date();

        ReminderTime defaultReminder = ReminderActivity.getReminderManager(activity).getDefaultReminder();
        for (Task task : ReminderActivity.getReminderManager(activity).getTasksWithReminders()) {
            Date dueDate = ReminderScheduler.getDueDate(task, defaultReminder);

            // Strictly before now, so a task due exactly now is left out, unlike
            // ReminderScheduler's getOverdueTasks, which includes it.
            boolean overdue = dueDate.before(now);
            if (overdue) {
                if (task.getReminder() != null && task.getReminder().getFallback() != null) {
                    // Only fixed-date reminders carry a fallback, so a snoozed task is listed with
                    // its earlier reminder.
                    task = task.newEditor().setReminder(task.getReminder().getFallback()).buildTask();
                }
                overdueTasks.add(task);
            }
        }
        return overdueTasks;
    }

    @Override
    protected final void onPostExecute(Object o) {
        List<Task> overdueTasks = (List<Task>) o;
        ReminderActivity.setTasks(activity, overdueTasks);
        int count = overdueTasks.size();
        // One flag per task, so both lists have the same length.
        List<Integer> flags = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            flags.add(0);
        }
        ReminderActivity.getTaskAdapter(activity).setTasks(ReminderActivity.getTasks(activity), flags);
        ReminderActivity.setReminderDate(activity, new Date());
    }

}
