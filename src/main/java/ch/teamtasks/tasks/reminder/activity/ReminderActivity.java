/*
 * Shows the tasks whose reminders are due and lets the user dismiss them, snooze them, toggle a
 * task's completion, or open a task in the main activity. onCreate gets services from a
 * ServiceLocator and wires the list and buttons, and onStart runs a DueTaskLoader on every start.
 * Dismiss and snooze act on whatever the tasks list holds when clicked, which is empty right after
 * onCreate. The static accessors at the end let code holding an activity reference read the
 * scheduler, adapter and task list, and replace the task list and reminder date.
 */
package ch.teamtasks.tasks.reminder.activity;

import android.accounts.Account;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.BlockLayoutListView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.ActivityClasses;
import unnamed.AnimatedTaskListAdapter;
import unnamed.DueTaskLoader;
import unnamed.LayoutIds;
import unnamed.ReminderScheduler;
import unnamed.ViewIds;
import unnamed.ServiceLocator;
import unnamed.SortOrder;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskListAdapter;
import unnamed.TaskOperation;
import unnamed.TaskRepository;
import unnamed.MarkDeliveredAction;

public class ReminderActivity extends SherlockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener 
{
    // views
    private TaskListAdapter taskAdapter;
    private BlockLayoutListView listView;
    private Button dismissButton;
    private Button snoozeButton;

    // data
    private List<Task> tasks;
    private TaskRepository taskRepository;
    private ReminderScheduler reminderManager;
    private ServiceLocator serviceLocator;
    private NotificationManager notificationManager;
    /**
     * Timestamp written to each dismissed task as its delivery time; it stays null until
     * setReminderDate is called.
     */
    private Date reminderDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.reminderActivity);

        Context appContext = getApplicationContext();

        serviceLocator = new ServiceLocator(appContext);

        serviceLocator.getChangeDispatcher();

        this.notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        this.reminderManager = serviceLocator.getReminderScheduler();
        this.taskRepository = serviceLocator.getTaskService();
        this.tasks = new ArrayList<Task>();

        this.listView = (BlockLayoutListView)findViewById(ViewIds.reminderTaskList);
        // The activity fills the first three arguments, and its onClick and onCheckedChanged
        // handlers include branches for TaskItemView clicks and for checkboxes tagged with a Task.
        this.taskAdapter = new AnimatedTaskListAdapter(this, this, this, null, false, SortOrder.Normal, serviceLocator.getPlatformCompat(), null, null, null, false, false, listView);
        this.listView.setAdapter(taskAdapter);

        this.dismissButton = (Button)findViewById(ViewIds.dismissButton);
        this.dismissButton.setOnClickListener(this);

        this.snoozeButton = (Button)findViewById(ViewIds.snoozeButton);
        this.snoozeButton.setOnClickListener(this);

        // The action bar may be absent, so the home-as-up setup is guarded.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() 
    {
        super.onStart();

        // Runs each time the activity becomes visible, not only on first creation.
        new DueTaskLoader(this).execute();
    }

    @Override
    public void onClick(View view) 
    {
        // Buttons are matched by identity against the views found in onCreate.
        if (view == dismissButton) 
        {
            List<TaskOperation> taskOperations = new ArrayList<TaskOperation>();

            for (Task taskToDismiss : tasks)
            {
                // Every dismissed task gets the same reminderDate set through setReminderDate, not
                // the time of the click.
                TaskOperation markDeliveredAction = new MarkDeliveredAction(taskToDismiss.getTaskId(), reminderDate);
                taskOperations.add(markDeliveredAction);
            }

            // The whole batch is applied in one call with an empty account set.
            taskRepository.applyOperations(Collections.<Account>emptySet(), taskOperations);
            // Cancels the notification posted under the scheduler's tag with id 0; the tag and id
            // must match those used when it was posted.
            notificationManager.cancel(ReminderScheduler.notificationTag, 0);
            finish();
        }
        
        else if (view == snoozeButton)
        {
            List<TaskId> taskIdsToSnooze = new ArrayList<TaskId>();
            for (Task task : tasks)
            {
                taskIdsToSnooze.add(task.getTaskId());
            }

            // The ids are collected first because the scheduler takes ids, not Task objects.
            this.reminderManager.snooze(taskIdsToSnooze);
            finish();
        }
        
        else if (view instanceof TaskItemView)
        {
        	// Clicking a task row opens the main activity at that task, passing its account, task
        	// id and list id as extras.
        	Task task = ((TaskItemView)view).getTask();
        	
        	Intent intent = new Intent(getApplicationContext(), ActivityClasses.mainActivityClass);
        	intent.putExtra("ch.teamtasks.tasks.arguments.account", task.getAccount());
        	intent.putExtra("ch.teamtasks.tasks.arguments.taskId", task.getTaskId());
        	intent.putExtra("ch.teamtasks.tasks.arguments.taskListId", task.getTaskListId());
        	// CLEAR_TOP reuses an existing main activity instance above which others are cleared;
        	// NEW_TASK allows the start from the application context.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The data is set to the intent's own URI encoding, which includes the extras, so
            // intents built for different tasks also differ in their data.
            intent.setData(Uri.parse(intent.toURI()));
        	
        	startActivity(intent);
        	
        	finish();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean checked) 
    {
        // The checkbox's tag carries the Task it belongs to; an untagged checkbox is ignored.
        Task task = (Task)checkbox.getTag();

        if (task != null)
        {
            TaskEditor taskEditor;

            // Checked marks the task completed and unchecked marks it incomplete, both through a
            // fresh editor on the tagged task.
            if (checked) 
            {
                taskEditor = task.newEditor().markCompleted();
            } 
            else 
            {
                taskEditor = task.newEditor().markIncomplete();
            }

            // update ui and apply the change
            taskAdapter.replaceTask(taskEditor.buildTask());
            // The change is applied under the task's own account after the adapter already shows
            // the rebuilt task.
            this.taskRepository.applyOperation(task.getAccount(), taskEditor.toCreateOperation());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The home button returns to the main activity with CLEAR_TOP and closes this screen;
        // other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            // start the MainActivity
            Intent intent = new Intent(getApplicationContext(), ActivityClasses.mainActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // close the ReminderActivity
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    public static ReminderScheduler getReminderManager(ReminderActivity activity)
    {
        return activity.reminderManager;
    }

    public static TaskListAdapter getTaskAdapter(ReminderActivity activity)
    {
        return activity.taskAdapter;
    }

    public static List<Task> getTasks(ReminderActivity activity)
    {
        return activity.tasks;
    }

    /**
     * Replaces the list itself, so later dismiss and snooze clicks use the new list.
     */
    public static void setTasks(ReminderActivity activity, List<Task> tasks)
    {
        activity.tasks = tasks;
    }

    public static void setReminderDate(ReminderActivity activity, Date reminderDate)
    {
        activity.reminderDate = reminderDate;
    }
}
