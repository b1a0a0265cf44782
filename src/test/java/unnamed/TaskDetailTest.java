/*
 * Sets up the main screen for UI tests and holds the helpers that both this class and DialogsTest
 * use, through static fields and static imports. prepare resets Host, makes AsyncTask work run
 * inline, adds a signed-in account, creates the Inbox and Work lists with the given tasks, and
 * marks the welcome as shown; launch then builds MainActivity. pause drains queued and delayed
 * work after each simulated action. Other helpers find rows by a recursive view search, find the
 * showing dialog, and turn calendar days into the UTC-midnight dates the pickers produce. The
 * tests cover the add screen and the task detail screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The add screen and the task detail screen, with their date and time pickers, driven from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest
{
	/**
	 * These four are shared with DialogsTest and are overwritten by each prepare and launch; shown
	 * is kept so that a test can recreate the activity.
	 */
	static Account account;
	static TaskRepository repository;
	static MainActivity activity;
	static ActivityController<MainActivity> shown;

	/** Lists Inbox (shown first) and Work of a synced account, the given tasks in Inbox; the main screen after the welcome. */
	static void start(String... titles) throws Exception
	{
		prepare(titles);
		launch();
	}

	static void prepare(String... titles) throws Exception
	{
		Host.reset();
		// Runs each AsyncTask's work at once on the calling thread, so its results are there
		// before the next step.
		ShadowPausedAsyncTask.overrideExecutor(new Executor()
		{
			@Override
			public void execute(Runnable command)
			{
				command.run();
			}
		});
		// The account comes first because its name goes into the selected_account preference.
		account = addAccount("me@example.com");
		// With welcome_shown set, launch opens the main screen directly.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("welcome_shown", true)
				.putString("selected_account", account.name).commit();
		repository = new ServiceLocator(Host.app()).getTaskService();
		repository.applyOperation(account, repository.newTaskListEditor(account).setTitle("Inbox").toCreateOperation());
		repository.applyOperation(account, repository.newTaskListEditor(account).setTitle("Work").toCreateOperation());
		// Lets the list creation finish, so that list("Inbox") finds the list for the tasks that
		// follow.
		Host.idle();
		for (String title : titles)
		{
			TaskEditor editor = repository.newTaskEditor(account, list("Inbox").getTaskListId()).setTitle(title);
			editor.allocateId();
			repository.applyOperation(account, editor.toCreateOperation());
		}
		Host.idle();
	}

	/** An account as the welcome leaves it: token taken, first sync done. */
	static Account addAccount(String name) throws Exception
	{
		Account account = Host.addAccount(name, "token");
		new ServiceLocator(Host.app()).getSecureStorage().getAuthToken(account);
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("synced" + name, true).commit();
		return account;
	}

	static void launch() throws Exception
	{
		// setup takes the activity through creation to a visible, resumed state.
		shown = Robolectric.buildActivity(MainActivity.class).setup();
		activity = shown.get();
		pause();
	}

	/** Lets the queued and the delayed work of the screens finish, as a user pauses between taps. */
	static void pause() throws Exception
	{
		Host.idle();
		// Advances the main looper's clock by two seconds, which runs posts delayed within that
		// time; Host.idle runs before and after because each side can queue work for the other.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.idle();
	}

	/**
	 * Returns null when no list has the title, and titles and task then fail with a
	 * NullPointerException.
	 */
	static TaskList list(String title)
	{
		for (TaskList list : repository.getAllTaskLists())
		{
			if (list.getTitle().equals(title))
			{
				return list;
			}
		}
		return null;
	}

	/**
	 * Sorted so assertions do not depend on display order; indents are ignored.
	 */
	static List<String> titles(String listTitle)
	{
		List<String> titles = new ArrayList<String>();
		for (Task task : list(listTitle).getTasksAndIndents().first)
		{
			titles.add(task.getTitle());
		}
		Collections.sort(titles);
		return titles;
	}

	static Task task(String listTitle, String title)
	{
		for (Task task : list(listTitle).getTasksAndIndents().first)
		{
			if (task.getTitle().equals(title))
			{
				return task;
			}
		}
		return null;
	}

	static void menu(int id) throws Exception
	{
		shadowOf(activity).clickMenuItem(id);
		pause();
	}

	/**
	 * Null unless the latest dialog is still showing, so assertNull(dialog()) checks that the
	 * dialog closed.
	 */
	static View dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	static void click(View parent, int id) throws Exception
	{
		parent.findViewById(id).performClick();
		pause();
	}

	/**
	 * Searches depth-first in child order and returns the first row whose task has the title, or
	 * null.
	 */
	static TaskItemView row(View parent, String title)
	{
		if (parent instanceof TaskItemView && ((TaskItemView) parent).getTask().getTitle().equals(title))
		{
			return (TaskItemView) parent;
		}
		if (parent instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++)
			{
				TaskItemView row = row(((ViewGroup) parent).getChildAt(i), title);
				if (row != null)
				{
					return row;
				}
			}
		}
		return null;
	}

	static View open(String title) throws Exception
	{
		row(activity.getWindow().getDecorView(), title).performClick();
		pause();
		// Clicking a row opens the detail screen, whose container is returned as the form.
		return activity.findViewById(ViewIds.detailContainer);
	}

	/**
	 * Every entry is checked, so with duplicate titles the last match stays selected; with no
	 * match the selection is unchanged.
	 */
	static void pickList(View form, String title) throws Exception
	{
		Spinner spinner = (Spinner) form.findViewById(ViewIds.spinnerId);
		for (int i = 0; i < spinner.getCount(); i++)
		{
			if (((TaskList) spinner.getItemAtPosition(i)).getTitle().equals(title))
			{
				spinner.setSelection(i);
			}
		}
		pause();
	}

	/** The due date the picker gives for a local calendar day: that day at midnight UTC. */
	static Date utcDay(Calendar local)
	{
		// clear zeroes every field, so only the local date carries over. Example: a local day of 5
		// March becomes 5 March 00:00 UTC, whatever the default zone.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTime();
	}

	static Date inDays(int days)
	{
		Calendar local = Calendar.getInstance();
		local.add(Calendar.DAY_OF_MONTH, days);
		return utcDay(local);
	}

	/** Opens the date picker from the form, presses the shortcut and Set. */
	static void pickDate(View form, int shortcut) throws Exception
	{
		click(form, ViewIds.dateId);
		click(dialog(), shortcut);
		click(dialog(), ViewIds.button_positive);
	}

	/** Taps the fourth day of the calendar's third row; returns that day. */
	static Date tapCalendarDay() throws Exception
	{
		ListView weeks = (ListView) dialog().findViewById(ViewIds.list);
		// Takes the third week row. x = width * 3.5 / 7 is the centre of the fourth of seven day
		// columns; for a width of 700 that is 350, inside the column spanning 300 to 400.
		DayRowView row = (DayRowView) weeks.getChildAt(2);
		float x = row.getWidth() * 3.5f / 7;
		long now = SystemClock.uptimeMillis();
		// A down event followed by an up event 50 ms later at the same point forms the tap.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
		pause();
		// The row's week start plus three days is the day under x; the clone keeps the row's own
		// calendar unchanged.
		Calendar day = (Calendar) row.weekStartDate.clone();
		day.add(Calendar.DAY_OF_MONTH, 3);
		return utcDay(day);
	}

	/** Sets the time in the time picker that is open. */
	static void setTime(int hour, int minute) throws Exception
	{
		// Assumes the latest dialog is the time picker, which pickTime and the notice's OK button
		// open.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pause();
	}

	static void pickTime(View form, int hour, int minute) throws Exception
	{
		click(form, ViewIds.timeId);
		setTime(hour, minute);
	}

	static void type(View form, int id, String text)
	{
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void addScreenSavesTaskOnlyWhenSomethingIsEntered() throws Exception
	{
		start();
		menu(ViewIds.add_task);
		View form = activity.findViewById(ViewIds.addTaskContainer);
		type(form, ViewIds.titleId, "Buy milk");
		type(form, ViewIds.notesId, "two litres");
		pickDate(form, ViewIds.today_button);
		// The first reminder opens the not-synced notice; its OK leads on to the time picker.
		click(form, ViewIds.timeId);
		click(dialog(), ViewIds.button_positive);
		setTime(9, 30);
		// Once a time is set, the time clear button shows its image.
		assertNotNull(((ImageButton) form.findViewById(ViewIds.timeImageId)).getDrawable());
		pickList(form, "Work");
		menu(ViewIds.menuSave);

		// The list chosen in the form decides where the task is saved, so Inbox stays empty.
		assertTrue(titles("Inbox").isEmpty());
		Task task = task("Work", "Buy milk");
		assertEquals("two litres", task.getNotes());
		assertEquals(inDays(0), task.getDueDate());
		assertEquals(new ReminderTime(9, 30), task.getReminder());
		// Saving closes the add screen.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(AddTaskFragment.TAG));

		menu(ViewIds.add_task);
		// Saving with nothing entered adds no task: Work still holds one.
		menu(ViewIds.menuSave);
		assertEquals(1, titles("Work").size());
		assertTrue(titles("Inbox").isEmpty());
	}

	@Test
	public void detailEditsTitleNotesDueDateAndReminder() throws Exception
	{
		prepare("Call Bob");
		// In the dark theme (the add screen test has the light one); both must give the clear icons.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("ch.teamtasks.tasks.settings.THEME", "Dark").commit();
		launch();
		View form = open("Call Bob");
		EditTaskFragment detail = activity.getDetailFragment();
		type(form, ViewIds.titleId, "Call Alice");
		type(form, ViewIds.notesId, "about lunch");

		pickDate(form, ViewIds.tomorrow_button);
		// The fragment's date field is read directly after each shortcut.
		assertEquals(inDays(1), detail.date);
		pickDate(form, ViewIds.next_week_button);
		assertEquals(inDays(7), detail.date);
		pickDate(form, ViewIds.today_button);
		assertEquals(inDays(0), detail.date);
		// The date image clears the date.
		click(form, ViewIds.dateImageId);
		assertNull(detail.date);
		click(form, ViewIds.dateId);
		Date tapped = tapCalendarDay();
		click(dialog(), ViewIds.button_positive);
		assertEquals(tapped, detail.date);
		// After a date has been set, the time clear button has an image even though no reminder is
		// set yet.
		assertNotNull(((ImageButton) form.findViewById(ViewIds.timeImageId)).getDrawable());

		// The not-synced notice shows before the first reminder only.
		click(form, ViewIds.timeId);
		click(dialog(), ViewIds.button_positive);
		setTime(18, 0);
		assertEquals(new ReminderTime(18, 0), detail.reminder);
		// Clearing keeps a reminder object and turns it off.
		click(form, ViewIds.timeImageId);
		assertFalse(detail.reminder.isEnabled());
		pickTime(form, 7, 15);
		menu(ViewIds.menuSave);

		Task task = task("Inbox", "Call Alice");
		assertEquals("about lunch", task.getNotes());
		assertEquals(tapped, task.getDueDate());
		assertEquals(new ReminderTime(7, 15), task.getReminder());
		// Saving closes the detail screen.
		assertNull(activity.getDetailFragment());
	}

	@Test
	public void detailCompletesDiscardsDeletesAndMoves() throws Exception
	{
		start("Finish me", "Keep me", "Move me");
		View form = open("Finish me");
		((CheckBox) form.findViewById(ViewIds.completedId)).setChecked(true);
		menu(ViewIds.menuSave);
		assertTrue(task("Inbox", "Finish me").isCompleted());

		type(open("Keep me"), ViewIds.titleId, "Changed");
		// Discarding drops the edited title and closes the detail screen.
		menu(ViewIds.menuDiscard);
		assertNotNull(task("Inbox", "Keep me"));
		assertNull(activity.getDetailFragment());

		open("Keep me");
		menu(ViewIds.menuDelete);
		// Deleting takes a confirmation; cancelling keeps the task.
		click(dialog(), ViewIds.button_negative);
		assertNotNull(task("Inbox", "Keep me"));
		menu(ViewIds.menuDelete);
		click(dialog(), ViewIds.button_positive);
		assertNull(task("Inbox", "Keep me"));
		assertNull(activity.getDetailFragment());

		// Choosing Work in the form's list spinner and saving moves the task.
		pickList(open("Move me"), "Work");
		menu(ViewIds.menuSave);
		assertEquals(Arrays.asList("Move me"), titles("Work"));
		// The completed task is still listed in Inbox, since nothing cleared it.
		assertEquals(Arrays.asList("Finish me"), titles("Inbox"));
	}
}
