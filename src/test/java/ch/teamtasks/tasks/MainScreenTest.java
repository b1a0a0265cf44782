/*
 * Drives the main screen through Robolectric as a user would, and checks both what the list views
 * show and what the task service stores. Each test begins from the same seeded state: setUp starts
 * a tasks server and seeds one account whose two lists have already been synced once, so start()
 * opens a fresh MainActivity whose pages match that seed. Helpers turn the pager, the account
 * spinner, the stored tasks and the share intent into plain strings, so each assertion compares
 * lists of text. Every user action is followed by Screen.settle, so background work and requested
 * syncs finish before anything is read. tearDown stops the server so the next test can start its
 * own.
 */
package ch.teamtasks.tasks;

import static ch.teamtasks.tasks.Screen.ANN;
import static ch.teamtasks.tasks.Screen.menu;
import static ch.teamtasks.tasks.Screen.row;
import static ch.teamtasks.tasks.Screen.rows;
import static ch.teamtasks.tasks.Screen.settle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import ch.teamtasks.tasks.view.widget.AccountItemView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.google.api.services.tasks.model.TaskList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.tasks.TasksServer;
import unnamed.ServiceLocator;
import unnamed.Task;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/**
	 * Used for remote inserts that another device would make, and to switch request failures on
	 * and off.
	 */
	private TasksServer server;
	/**
	 * Reassigned by each start(). The helpers read pages and the fragment from it, so after
	 * Screen.leave it must not be used until start runs again.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		server = Host.startServer();
		// Seeding goes through the first run, so each test begins with an account that has already
		// been welcomed and synced.
		Screen.seed(server);
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private void start() throws Exception
	{
		// Screen.start builds, sets up and settles the activity, so the returned screen has
		// finished its first load.
		activity = Screen.start(new Intent(Host.app(), MainActivity.class));
	}

	private static List<String> titles(MainActivity activity)
	{
		// A leading "*" marks the current page, so ["*Groceries", "Work"] means the first of two
		// pages is shown.
		ViewPager pager = (ViewPager) activity.findViewById(ViewIds.viewPagerId);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
		{
			titles.add((i == pager.getCurrentItem() ? "*" : "") + pager.getAdapter().getPageTitle(i));
		}
		return titles;
	}

	private static String spinnerText(MainActivity activity)
	{
		// The action bar's custom view is the account spinner, and the name text of its selected
		// row is the account the user sees.
		IcsSpinner spinner = (IcsSpinner) activity.getSupportActionBar().getCustomView();
		return ((AccountItemView) spinner.getSelectedView()).getNameText().getText().toString();
	}

	/** The tasks of the current list as stored: "title" indented two spaces a level, completed ones "title+". */
	private List<String> stored()
	{
		// Reads the task service rather than the views, so assertions also prove a change was
		// persisted; tasks.first holds the tasks and tasks.second their indent levels at the same
		// index.
		android.util.Pair<List<Task>, List<Integer>> tasks = new ServiceLocator(Host.app()).getTaskService()
				.getTaskList(activity.getTaskListFragment().getCurrentTaskListId()).getTasksAndIndents();
		List<String> stored = new ArrayList<String>();
		for (int i = 0; i < tasks.first.size(); i++)
		{
			// new char[n * 2] holds 2n NUL characters, which are then turned into spaces: indent 1
			// gives two spaces, as in "  Skimmed".
			stored.add(new String(new char[tasks.second.get(i) * 2]).replace('\0', ' ') + tasks.first.get(i).getTitle()
					+ (tasks.first.get(i).isCompleted() ? "+" : ""));
		}
		return stored;
	}

	private static String sentText()
	{
		// Sharing starts a chooser that wraps the ACTION_SEND intent; getNextStartedActivity
		// consumes it, so each send can be read only once.
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void listsArePagesTheCurrentOneIsRememberedAndTheSpinnerSwitchesAccountOrJumpsToAList() throws Exception
	{
		// A second account is added before start so the spinner lists two accounts plus the
		// all-accounts entry.
		Host.addAccount("bob@example.com", "bob-token");
		start();
		assertEquals(asList("*Groceries", "Work"), titles(activity));
		assertEquals(asList("[ ] Milk", "  [ ] Skimmed", "[ ] Bread"), rows(activity));
		assertEquals(ANN, spinnerText(activity));

		IcsSpinner spinner = (IcsSpinner) activity.getSupportActionBar().getCustomView();
		spinner.setSelection(6); // header, ann, bob, all accounts, footer, Groceries, Work
		// Without settling, the page switch and its reload would not have happened yet when the
		// titles are read.
		settle();
		assertEquals(asList("Groceries", "*Work"), titles(activity));
		assertEquals(asList("[ ] Report"), rows(activity));
		assertEquals(ANN, spinnerText(activity));

		// Leaving and starting a new activity checks that the chosen page is remembered, not only
		// kept in the old view.
		Screen.leave();
		start();
		assertEquals(asList("Groceries", "*Work"), titles(activity));

		// bob, on the same service, gets only his own lists there
		Screen.remote(server, "bob@example.com").tasklists().insert(new TaskList().setTitle("Private")).execute();
		spinner = (IcsSpinner) activity.getSupportActionBar().getCustomView();
		// Position 2 is the second account in the spinner order given above. Selecting it switches
		// the account and stores it under "selected_account".
		spinner.setSelection(2);
		settle();
		assertEquals("bob@example.com", spinnerText(activity));
		assertEquals(asList("*Private"), titles(activity));
		assertEquals("bob@example.com", PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("selected_account", null));

		// Position 3 is the all-accounts entry: the pager then shows the lists of both accounts
		// together, here Groceries, Private and Work.
		spinner.setSelection(3);
		settle();
		assertEquals(asList("*Groceries", "Private", "Work"), titles(activity));
		menu(activity, ViewIds.accounts); // a new list, for bob
		// Position 1 of the dialog's account spinner sends the new list to the second account, as
		// the remote checks at the end confirm.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((Spinner) dialog.findViewById(ViewIds.accounts)).setSelection(1);
		((EditText) dialog.findViewById(ViewIds.edit_title_view_title)).setText("Errands");
		dialog.findViewById(ViewIds.button_positive).performClick();
		settle();
		Host.fireAlarms(); // the sync after a local change
		settle();
		// The new list reached only the second account on the server, and the seeded account's
		// lists are unchanged.
		assertEquals("[Errands, Private]", remoteTitles("bob@example.com"));
		assertEquals("[Groceries, Work]", remoteTitles(ANN));
	}

	/**
	 * Sorted so the result does not depend on the order in which the server returns lists; the
	 * result is toString form, e.g. "[Groceries, Work]".
	 */
	private String remoteTitles(String user) throws Exception
	{
		List<String> titles = new ArrayList<String>();
		for (TaskList list : Screen.remote(server, user).tasklists().list().execute().getItems())
		{
			titles.add(list.getTitle());
		}
		Collections.sort(titles);
		return titles.toString();
	}

	@Test
	public void aFailedFirstSyncShowsRetryWhichSyncsAgain() throws Exception
	{
		// From here every request fails with 503 until failRequests(0), so the second account's
		// first sync fails.
		server.failRequests(503);
		Host.addAccount("bob@example.com", "bob-token");
		start();
		((IcsSpinner) activity.getSupportActionBar().getCustomView()).setSelection(2);
		settle();
		View pager = activity.findViewById(ViewIds.viewPagerId);
		// After the failed sync, the failure view takes the pager's place.
		assertTrue(activity.findViewById(ViewIds.failedViewId).isShown());
		assertFalse(pager.isShown());

		// 0 turns the failures off again, so the retry below can succeed.
		server.failRequests(0);
		Screen.remote(server, "bob@example.com").tasklists().insert(new TaskList().setTitle("Private")).execute();
		activity.findViewById(ViewIds.retryButtonId).performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // the first sync's failure check
		assertTrue(pager.isShown());
		assertFalse(activity.findViewById(ViewIds.failedViewId).isShown());
		assertEquals(asList("*Private"), titles(activity));
	}

	@Test
	public void quickAddPutsTasksIntoTheCurrentListAndIgnoresEmptyText() throws Exception
	{
		// Page 1 is Work, which holds only Report.
		start();
		((ViewPager) activity.findViewById(ViewIds.viewPagerId)).setCurrentItem(1);
		settle();
		menu(activity, ViewIds.add_multiple);
		EditText text = (EditText) activity.findViewById(ViewIds.add_text);
		assertTrue(text.isShown());
		text.setText("Call Bob");
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The first DONE has already consumed the text. The second DONE adds nothing, as the
		// stored list gains only one task.
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		// A quick-added task goes to the top of the current list.
		assertEquals(asList("Call Bob", "Report"), stored());
		assertEquals(asList("[ ] Call Bob", "[ ] Report"), rows(activity));

		menu(activity, ViewIds.actionDone); // the due date of the next ones: the picker opens on today
		// The positive button accepts the date the picker opened on.
		ShadowDialog.getLatestDialog().findViewById(ViewIds.button_positive).performClick();
		settle();
		text.setText("Pay rent");
		// This adds the typed text with the chosen due date, so only the new row shows a due date.
		menu(activity, ViewIds.actionAddTask);
		assertEquals(asList("Pay rent", "Call Bob", "Report"), stored());
		assertTrue(row(activity, "Pay rent").findViewById(ViewIds.itemDueId).isShown());
		assertFalse(row(activity, "Call Bob").findViewById(ViewIds.itemDueId).isShown());

		Screen.leave();
		start();
		text = (EditText) activity.findViewById(ViewIds.add_text);
		// A key pressed on the activity lands in the quick-add field after a restart, so the title
		// starts with "m".
		activity.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		assertEquals("m", text.getText().toString());
		text.append("ail Ann");
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals(asList("mail Ann", "Pay rent", "Call Bob", "Report"), stored());
	}

	@Test
	public void theCheckboxCompletesAndUncompletesAndClearCompletedHidesThem() throws Exception
	{
		start();
		// completedId is the row's checkbox. In stored(), a completed task ends with "+".
		row(activity, "Bread").findViewById(ViewIds.completedId).performClick();
		settle();
		assertEquals(asList("[ ] Milk", "  [ ] Skimmed", "[x] Bread"), rows(activity));
		assertEquals(asList("Milk", "  Skimmed", "Bread+"), stored());
		row(activity, "Bread").findViewById(ViewIds.completedId).performClick();
		settle();
		assertEquals(asList("Milk", "  Skimmed", "Bread"), stored());

		row(activity, "Bread").findViewById(ViewIds.completedId).performClick();
		// The bar is looked up before settling and is shown once a task is completed; clicking it
		// clears the completed rows from the view.
		View bar = activity.findViewById(ViewIds.listContainerId);
		settle();
		assertTrue(bar.isShown());
		bar.performClick();
		settle();
		assertEquals(asList("[ ] Milk", "  [ ] Skimmed"), rows(activity));

		// Completing the child and then picking switch_list leaves only its parent shown.
		row(activity, "Skimmed").findViewById(ViewIds.completedId).performClick();
		settle();
		menu(activity, ViewIds.switch_list);
		assertEquals(asList("[ ] Milk"), rows(activity));
	}

	@Test
	public void completedTasksShowUnderTheDayTheyWereCompleted() throws Exception
	{
		start();
		((ViewPager) activity.findViewById(ViewIds.viewPagerId)).setCurrentItem(1); // Work, not the primary list
		settle();
		menu(activity, ViewIds.add_multiple);
		EditText text = (EditText) activity.findViewById(ViewIds.add_text);
		text.setText("Call supplier");
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		row(activity, "Report").findViewById(ViewIds.completedId).performClick(); // due 2030-01-03
		// Both tasks are completed today, so their header is today's date, whatever their due
		// dates are.
		row(activity, "Call supplier").findViewById(ViewIds.completedId).performClick();
		settle();
		// Clears the completed tasks; the share_list item then lists them under a date header
		// formatted by the app's own formatter.
		activity.findViewById(ViewIds.listContainerId).performClick();
		settle();
		menu(activity, ViewIds.share_list);
		assertEquals(asList("# " + new ServiceLocator(Host.app()).getDateFormatter().formatDate(new Date(), false), "[x] Call supplier", "[x] Report"),
				Screen.rows((ListView) activity.findViewById(ViewIds.taskListView)));
	}

	@Test
	public void longPressIndentsOutdentsAndSendsTheSelection() throws Exception
	{
		start();
		// A long press selects Bread and opens the action mode. There, mark_checked indents the
		// selection under the row above, and mark_unchecked outdents it.
		row(activity, "Bread").performLongClick();
		settle();
		menu(activity, ViewIds.mark_checked);
		assertEquals(asList("[ ] Milk", "  [ ] Skimmed", "  [ ] Bread"), rows(activity));
		assertEquals(asList("Milk", "  Skimmed", "  Bread"), stored());
		menu(activity, ViewIds.mark_unchecked);
		assertEquals(asList("Milk", "  Skimmed", "Bread"), stored());

		// Clicking Milk adds it to the selection. Send then gives only the selected tasks without
		// the list title, each as "-", a no-break space and the title, with notes and due date
		// below.
		row(activity, "Milk").performClick();
		settle();
		menu(activity, ViewIds.send);
		assertEquals("-\u00A0Milk\n-\u00A0Bread\n\u00A0\u00A0wholemeal\n  Due: January 2, 2030\n\nSent from Tasks", sentText());
	}

	private static void touch(View view, int action, int x, int y) throws Exception
	{
		// MotionEvent.obtain with down time, event time and meta state all 0. Settling after each
		// event lets the list handle the touch before the next one.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		settle();
	}

	@Test
	public void aDragInManualOrderMovesATaskWithItsChildren() throws Exception
	{
		start();
		ListView list = Screen.list(activity);
		int x = list.getWidth() - 5; // on the drag handle
		touch(list, MotionEvent.ACTION_DOWN, x, row(activity, "Milk").getTop() + 5);
		int y = row(activity, "Bread").getBottom() - 5;
		// The move arrives in two steps, ending 5 pixels above Bread's bottom, before the finger
		// lifts there.
		touch(list, MotionEvent.ACTION_MOVE, x, y - 20);
		touch(list, MotionEvent.ACTION_MOVE, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		// Skimmed moves with its parent Milk and stays indented under it.
		assertEquals(asList("[ ] Bread", "[ ] Milk", "  [ ] Skimmed"), rows(activity));
		assertEquals(asList("Bread", "Milk", "  Skimmed"), stored());
	}

	@Test
	public void theSortModesRegroupTheRowsAndAreRemembered() throws Exception
	{
		start();
		menu(activity, ViewIds.sort_mode);
		// Sorting by due date groups rows under a header for each date, plus one for tasks with no
		// due date, and drops indentation.
		ShadowDialog.getLatestDialog().findViewById(ViewIds.sortDueDate).performClick();
		settle();
		List<String> byDate = asList("# Wed, Jan 2, 2030", "[ ] Bread", "# No due date", "[ ] Milk", "[ ] Skimmed");
		assertEquals(byDate, rows(activity));
		// Leaving and starting again proves the sort mode is remembered.
		Screen.leave();
		start();
		assertEquals(byDate, rows(activity));
		menu(activity, ViewIds.sort_mode);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.sortAlphabetical).performClick();
		settle();
		// Alphabetical order shows no headers and no indentation.
		assertEquals(asList("[ ] Bread", "[ ] Milk", "[ ] Skimmed"), rows(activity));
	}

	@Test
	public void sendGivesTheListAsText() throws Exception
	{
		start();
		menu(activity, ViewIds.send);
		// With nothing selected, send gives the whole list: its title first, children indented by
		// two no-break spaces, notes and due date under their task.
		assertEquals("Groceries\n-\u00A0Milk\n\u00A0\u00A0-\u00A0Skimmed\n-\u00A0Bread\n\u00A0\u00A0wholemeal\n  Due: January 2, 2030\n\nSent from Tasks",
				sentText());
	}
}
