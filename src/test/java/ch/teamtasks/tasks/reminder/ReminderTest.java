/*
 * Tests reminders end to end under a fixed non-UTC zone. setUp creates a list and a task "Later"
 * due tomorrow with a 10:00 reminder, so a future reminder alarm always exists. Helpers add tasks
 * due on a local date stored as UTC midnight, find and fire the reminder alarm, read posted
 * notifications and send their PendingIntents. The tests cover single and grouped notifications,
 * the notification actions, swiping away, the reminder screen, and alarm rescheduling after boot,
 * data changes and edits. tearDown restores the JVM-wide default zone.
 */
package ch.teamtasks.tasks.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.reminder.activity.ReminderActivity;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.ReminderTime;
import unnamed.ServiceLocator;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskRepository;
import unnamed.ViewIds;

/** Reminders: alarm, notification and its actions, the reminder screen, rescheduling. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest
{
	private final Account account = new Account("me@example.com", "com.google");
	/**
	 * The zone is captured at construction, before setUp changes it, so tearDown can restore it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private TaskRepository repository;
	private Task later;

	@Before
	public void setUp() throws Exception
	{
		// a zone away from UTC (and without daylight saving), so that a lost offset shows
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		Host.reset();
		repository = new ServiceLocator(Host.app()).getTaskService();
		repository.applyOperation(account, repository.newTaskListEditor(account).setTitle("List").toCreateOperation());
		Host.idle();
		// At UTC+5:30, "Later" fires at tomorrow 10:00 local, which is 04:30 UTC. The tests expect
		// that trigger time whenever nothing else is pending.
		later = add("Later", 1, new ReminderTime(10, 0));
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
	}

	/** Midnight UTC of the local date days from today, as due dates are kept. */
	private static Date day(int days)
	{
		Calendar local = Calendar.getInstance();
		local.add(Calendar.DAY_OF_YEAR, days);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the time fields, so the result is 00:00:00.000 UTC of the local date.
		// That date can differ from the UTC date, for example after 18:30 UTC in this zone.
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTime();
	}

	/** Local time hour:00 tomorrow. */
	private static long tomorrowAt(int hour)
	{
		Calendar local = Calendar.getInstance();
		local.add(Calendar.DAY_OF_YEAR, 1);
		local.set(Calendar.HOUR_OF_DAY, hour);
		local.set(Calendar.MINUTE, 0);
		local.set(Calendar.SECOND, 0);
		local.set(Calendar.MILLISECOND, 0);
		return local.getTimeInMillis();
	}

	/** A task due days from today with the reminder; due today at 00:00 it is due now. */
	private Task add(String title, int days, ReminderTime reminder) throws Exception
	{
		// Tasks always go into the account's first list.
		TaskEditor editor = repository.newTaskEditor(account, repository.getTaskListsForAccount(account).get(0).getTaskListId())
				.setTitle(title).setDueDate(day(days)).setReminder(reminder);
		editor.allocateId();
		repository.applyOperation(account, editor.toCreateOperation());
		Host.idle();
		// The task is read back from the repository, so callers get its stored state.
		return repository.getTask(editor.buildTask().getTaskId());
	}

	private Task due(String title) throws Exception
	{
		// A reminder at 00:00 today is already past, so the task is due at once and its
		// notification is posted on creation.
		return add(title, 0, new ReminderTime(0, 0));
	}

	private void edit(Task task, ReminderTime reminder) throws Exception
	{
		repository.applyOperation(account, task.newEditor().setReminder(reminder).toCreateOperation());
		// Idling lets the edit reschedule the alarm and update notifications before the test
		// checks them.
		Host.idle();
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The reminder alarm, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarm()
	{
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
		{
			if (ReminderBroadcastReceiver.REMINDER_TRIGGERED_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
			{
				return alarm;
			}
		}
		return null;
	}

	private Long alarmTime()
	{
		return alarm() == null ? null : alarm().triggerAtTime;
	}

	/** Clears the status bar, then lets the reminder alarm ring. */
	private List<Notification> ring() throws Exception
	{
		// Clearing first means only notifications posted by this firing are returned.
		notifications().cancelAll();
		alarms().fireAlarm(alarm());
		Host.idle();
		return posted();
	}

	private NotificationManager notifications()
	{
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private List<Notification> posted()
	{
		return shadowOf(notifications()).getAllNotifications();
	}

	private static void send(PendingIntent intent) throws Exception
	{
		intent.send();
		Host.idle();
	}

	private boolean isOpen(Task task)
	{
		for (Task open : repository.getUndeliveredDueTasks())
		{
			if (open.getTaskId().equals(task.getTaskId()))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void alarmRingsForDueTasks() throws Exception
	{
		// Only "Later" exists, so ringing posts nothing.
		assertEquals(Long.valueOf(tomorrowAt(10)), alarmTime());
		assertTrue(ring().isEmpty());

		due("One");
		List<Notification> posted = ring();
		// One due task gets its own notification with Complete and Snooze actions.
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("One", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, notification.actions.length);
		assertEquals("Complete", notification.actions[0].title.toString());
		assertEquals("Snooze", notification.actions[1].title.toString());

		due("Two");
		posted = ring();
		assertEquals(1, posted.size());
		notification = posted.get(0);
		// Two due tasks collapse into one summary notification with a single "Snooze all" action.
		assertEquals("2 tasks due", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, notification.actions.length);
		assertEquals("Snooze all", notification.actions[0].title.toString());
	}

	@Test
	public void completeAndSnoozeFromTheNotification() throws Exception
	{
		Task one = due("One");
		send(posted().get(0).actions[0].actionIntent);
		assertTrue(repository.getTask(one.getTaskId()).isCompleted());
		assertTrue(posted().isEmpty());

		// The snooze length is set to 600,000 ms, which is 10 minutes. commit() writes
		// synchronously, before the next task is added.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("ch.teamtasks.tasks.settings.SNOOZE_DURATION", "600000").commit();
		Task two = due("Two");
		// Taking now before sending bounds the alarm between now + 600,000 and the current time +
		// 600,000.
		long now = System.currentTimeMillis();
		send(posted().get(0).actions[1].actionIntent);
		assertEquals("Snoozed for 10 minutes", ShadowToast.getTextOfLatestToast());
		assertTrue(posted().isEmpty());
		long alarm = alarmTime();
		assertTrue(alarm >= now + 600000 && alarm <= System.currentTimeMillis() + 600000);
		// A snoozed task rings nothing yet, but it still counts as undelivered.
		assertTrue(ring().isEmpty());
		assertTrue(isOpen(two));
	}

	@Test
	public void swipingAwayMarksDelivered() throws Exception
	{
		Task one = due("One");
		due("Two");
		// The delete intent stands for swiping the notification away, and it marks the task as
		// delivered.
		send(posted().get(0).deleteIntent);
		assertTrue(posted().isEmpty());
		assertFalse(isOpen(one));
		assertTrue(ring().isEmpty());
	}

	private ReminderActivity openReminders() throws Exception
	{
		// The inline executor runs the screen's AsyncTasks synchronously, so its list is filled
		// when checked.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		send(posted().get(0).contentIntent);
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ReminderActivity.class.getName(), intent.getComponent().getClassName());
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private TaskItemView row(ReminderActivity activity, String title)
	{
		ListView list = (ListView) activity.findViewById(ViewIds.reminderTaskList);
		// Measuring and laying out the list makes it create its row views. Without this,
		// getChildCount() is 0 and no row is found.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View child = list.getChildAt(i);
			if (child instanceof TaskItemView && ((TaskItemView) child).getTask().getTitle().equals(title))
			{
				return (TaskItemView) child;
			}
		}
		return null;
	}

	@Test
	public void reminderScreenCompletesAndOpens() throws Exception
	{
		Task one = due("One");
		Task two = due("Two");
		ReminderActivity activity = openReminders();
		// "Later" is not due, so the screen does not list it.
		assertNull(row(activity, "Later"));

		row(activity, "One").findViewById(ViewIds.completedId).performClick();
		Host.idle();
		assertTrue(repository.getTask(one.getTaskId()).isCompleted());

		// Tapping a row opens MainActivity with the task's id and finishes the reminder screen.
		row(activity, "Two").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(two.getTaskId(), intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reminderScreenSnoozesAndDismissesAll() throws Exception
	{
		Task one = due("One");
		Task two = due("Two");
		ReminderActivity activity = openReminders();
		// Snoozing from the screen sets snoozedUntil on every listed task and clears the
		// notification.
		activity.findViewById(ViewIds.snoozeButton).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
		assertNotNull(repository.getTask(one.getTaskId()).getSnoozedUntil());
		assertNotNull(repository.getTask(two.getTaskId()).getSnoozedUntil());
		assertTrue(posted().isEmpty());

		Task three = due("Three");
		Task four = due("Four");
		activity = openReminders();
		// "One" is still snoozed, so only the new due tasks are listed.
		assertNull(row(activity, "One"));
		activity.findViewById(ViewIds.dismissButton).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
		assertFalse(isOpen(three));
		assertFalse(isOpen(four));
		assertTrue(posted().isEmpty());
	}

	@Test
	public void bootAndDataChangesSetTheAlarmAgain() throws Exception
	{
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, "ch.teamtasks.tasks.action.TASKS_CHANGED" })
		{
			((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm().operation);
			assertNull(alarmTime());
			Host.app().sendBroadcast(new Intent(action));
			Host.idle();
			assertEquals(Long.valueOf(tomorrowAt(10)), alarmTime());
		}

		// Editing the only pending reminder moves the alarm from 10:00 to 11:00.
		edit(later, new ReminderTime(11, 0));
		assertEquals(Long.valueOf(tomorrowAt(11)), alarmTime());

		Task one = due("One");
		assertEquals(1, posted().size());
		// Turning the due task's reminder OFF removes its notification, and ringing afterwards
		// posts nothing.
		edit(one, ReminderTime.OFF);
		assertTrue(posted().isEmpty());
		assertTrue(ring().isEmpty());
	}
}
