/*
 * Routes reminder-related broadcasts to the reminder scheduler or the task repository, choosing
 * the work by the intent's action string. Reminder-triggered, boot-completed and tasks-changed
 * broadcasts all call refresh on the scheduler. Snooze-all hands a list of task ids to the
 * scheduler. Delete-notification marks every listed task delivered in one batch. Mark-as-completed
 * loads a single task, marks it completed through its editor and applies the result under the
 * task's own account. Both services come from ServiceLocator instances built from the application
 * context on each broadcast.
 */
package ch.teamtasks.tasks.reminder;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.ReminderScheduler;
import unnamed.ServiceLocator;
import unnamed.TaskEditor;
import unnamed.TaskOperation;
import unnamed.TaskRepository;
import unnamed.Task;
import unnamed.MarkDeliveredAction;

public class ReminderBroadcastReceiver extends BroadcastReceiver 
{
	/**
	 * These strings must match the actions placed on the intents that reach this receiver, or no
	 * branch below runs.
	 */
	public static String REMINDER_TRIGGERED_ACTION = "ch.teamtasks.tasks.action.REMINDER_TRIGGERED";
	public static String SNOOZE_ALL_ACTION = "ch.teamtasks.tasks.action.SNOOZE_ALL";
	public static String DELETE_NOTIFICATION_ACTION = "ch.teamtasks.tasks.action.DELETE_NOTIFICATION";
	public static String MARK_AS_COMPLETED_ACTION = "ch.teamtasks.tasks.action.MARK_AS_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		ReminderScheduler reminderScheduler = new ServiceLocator(context.getApplicationContext()).getReminderScheduler();
        TaskRepository taskRepository = new ServiceLocator(context.getApplicationContext()).getTaskService();

        // The action is compared by calling equals on it, so every incoming intent is expected to
        // carry a non-null action.
        if (intent.getAction().equals(REMINDER_TRIGGERED_ACTION))
		{
			reminderScheduler.refresh();
		}
		
		else if (intent.getAction().equals(SNOOZE_ALL_ACTION))
		{
            // The extra holds an ArrayList of parcelable TaskId values stored under this key.
            ArrayList<TaskId> taskIdsToSnooze = intent.getParcelableArrayListExtra("ch.teamtasks.tasks.arguments.taskIds");
			reminderScheduler.snooze(taskIdsToSnooze);
		}
		
		else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			reminderScheduler.refresh();
		}
		
		else if (intent.getAction().equals("ch.teamtasks.tasks.action.TASKS_CHANGED"))
		{
			reminderScheduler.refresh();
		}
		
		else if (intent.getAction().equals(DELETE_NOTIFICATION_ACTION))
		{
			final List<TaskOperation> taskOperations = new ArrayList<TaskOperation>();
			// One timestamp is created before the loop, so every task in the batch is marked
			// delivered at the same moment.
			Date newReminderTime = new Date();
            Parcelable[] parcelables = intent.getParcelableArrayExtra("ch.teamtasks.tasks.EXTRA_TASK_IDS");
            for (Parcelable parcelable : parcelables) {
                // The cast requires each array element to be a TaskId.
                TaskId taskIdToSnooze = (TaskId)parcelable;
                taskOperations.add(new MarkDeliveredAction(taskIdToSnooze, newReminderTime));
            }

            // All operations go to the repository in one call with an empty account set, rather
            // than one call per task.
            taskRepository.applyOperations(Collections.<Account>emptySet(), taskOperations);
		}
		
		else if (intent.getAction().equals(MARK_AS_COMPLETED_ACTION))
		{
            final TaskId taskIdToMark = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId");

            Task task = taskRepository.getTask(taskIdToMark);
            // The editor works from the loaded task, and toCreateOperation turns the completed
            // state into an operation applied under that task's account.
            TaskEditor taskEditor = task.newEditor().markCompleted();
            taskRepository.applyOperation(task.getAccount(), taskEditor.toCreateOperation());
		}
	}
}
