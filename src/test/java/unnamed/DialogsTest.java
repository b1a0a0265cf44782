/*
 * Drives the main screen's dialogs under Robolectric, using TaskDetailTest's static helpers and
 * the state they share. start, or prepare followed by launch, must run first, because select,
 * action, dialog and click all read TaskDetailTest.activity. Tasks are selected by a long click on
 * one row and then clicks on further rows. Actions are then called straight on the fragment's
 * action-item handler with the item from its action mode's menu. Each step ends in pause, so that
 * a dialog is showing before dialog() looks for it, and results are checked through the
 * repository, the preferences and the started intents.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TaskDetailTest.activity;
import static unnamed.TaskDetailTest.click;
import static unnamed.TaskDetailTest.dialog;
import static unnamed.TaskDetailTest.list;
import static unnamed.TaskDetailTest.menu;
import static unnamed.TaskDetailTest.pause;
import static unnamed.TaskDetailTest.row;
import static unnamed.TaskDetailTest.start;
import static unnamed.TaskDetailTest.titles;

import android.accounts.Account;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's dialogs: sort mode, list new / rename / delete, move and delete of selected tasks, time wrong. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	/**
	 * The long click on the first title starts the selection and plain clicks add the rest. At
	 * least one title is needed, and every row must be on screen: row returns null otherwise.
	 */
	private static void select(String... titles) throws Exception
	{
		row(activity.getWindow().getDecorView(), titles[0]).performLongClick();
		for (int i = 1; i < titles.length; i++)
		{
			row(activity.getWindow().getDecorView(), titles[i]).performClick();
		}
		pause();
	}

	/**
	 * Relies on fragment.actionMode, which select opened; without a selection there is no action
	 * mode to take the menu item from.
	 */
	private static void action(int id) throws Exception
	{
		TaskListFragment fragment = activity.getTaskListFragment();
		fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(id));
		pause();
	}

	private static void typeTitle(String title)
	{
		((EditText) dialog().findViewById(ViewIds.edit_title_view_title)).setText(title);
	}

	@Test
	public void sortDialogChangesSortMode() throws Exception
	{
		start();
		// Choosing Alphabetical closes the dialog, switches the pager's view mode and stores 2
		// under "sort_mode".
		menu(ViewIds.sort_mode);
		click(dialog(), ViewIds.sortAlphabetical);
		assertNull(dialog());
		assertEquals(SortOrder.Alphabetical, activity.getTaskListFragment().getTaskListPager().getViewMode());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(Host.app()).getInt("sort_mode", 0));
	}

	@Test
	public void listIsCreatedRenamedAndDeletedAfterConfirmation() throws Exception
	{
		start();
		menu(ViewIds.accounts);
		// With a single account, the account spinner in the new-list dialog is hidden and the list
		// goes to that account.
		assertEquals(View.GONE, dialog().findViewById(ViewIds.accounts).getVisibility());
		typeTitle("Shopping");
		click(dialog(), ViewIds.button_positive);
		assertEquals(TaskDetailTest.account, list("Shopping").getAccount());

		TaskListId current = activity.getTaskListFragment().getCurrentTaskListId();
		String title = TaskDetailTest.repository.getTaskList(current).getTitle();
		// The rename dialog opens filled with the current list's title.
		menu(ViewIds.rename_list);
		assertEquals(title, ((EditText) dialog().findViewById(ViewIds.edit_title_view_title)).getText().toString());
		typeTitle("Renamed");
		click(dialog(), ViewIds.button_positive);
		assertEquals("Renamed", TaskDetailTest.repository.getTaskList(current).getTitle());

		// Cancelling keeps the list; only the positive button deletes it.
		menu(ViewIds.delete_list);
		click(dialog(), ViewIds.button_negative);
		assertNotNull(TaskDetailTest.repository.getTaskList(current));
		menu(ViewIds.delete_list);
		click(dialog(), ViewIds.button_positive);
		assertNull(TaskDetailTest.repository.getTaskList(current));
	}

	@Test
	public void newListWithAllAccountsShownAsksForTheAccount() throws Exception
	{
		TaskDetailTest.prepare();
		Account other = TaskDetailTest.addAccount("other@example.com");
		// Overwrites the account that prepare stored, so that with two accounts the dialog shows a
		// spinner; position 1 is the other account.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("selected_account", "").commit();
		TaskDetailTest.launch();
		menu(ViewIds.accounts);
		Spinner accounts = (Spinner) dialog().findViewById(ViewIds.accounts);
		assertEquals(2, accounts.getCount());
		accounts.setSelection(1);
		typeTitle("Elsewhere");
		click(dialog(), ViewIds.button_positive);
		assertEquals(other, list("Elsewhere").getAccount());
	}

	@Test
	public void selectedTasksAreMovedAndDeletedAfterConfirmation() throws Exception
	{
		start("A", "B", "C", "D", "E", "F");
		select("A");
		action(ViewIds.delete_tasks);
		click(dialog(), ViewIds.button_positive);
		assertEquals(Arrays.asList("B", "C", "D", "E", "F"), titles("Inbox"));

		select("B", "C");
		action(ViewIds.delete_tasks);
		// The confirmation counts the selected tasks.
		assertEquals("Delete 2 tasks?", ((TextView) ((ViewGroup) dialog().findViewById(ViewIds.content)).getChildAt(0)).getText().toString());
		click(dialog(), ViewIds.button_negative);
		assertEquals(Arrays.asList("B", "C", "D", "E", "F"), titles("Inbox"));
		// The selection survives the cancelled dialog, so the action is taken again without
		// selecting.
		action(ViewIds.delete_tasks);
		click(dialog(), ViewIds.button_positive);
		assertEquals(Arrays.asList("D", "E", "F"), titles("Inbox"));

		// while the dialog asks, a sync removes the tasks and the screen is turned
		select("E", "F");
		action(ViewIds.delete_tasks);
		for (String title : new String[] { "E", "F" })
		{
			// The tasks are deleted in the repository directly, outside the screen, while the
			// dialog is still open.
			TaskDetailTest.repository.applyOperation(TaskDetailTest.account, TaskDetailTest.task("Inbox", title).newEditor().toDeleteOperation());
		}
		// The activity is recreated, and the shared field has to be updated because every helper
		// reads it.
		TaskDetailTest.activity = TaskDetailTest.shown.recreate().get();
		pause();
		// Confirming after the tasks are gone closes the dialog and leaves D alone.
		click(dialog(), ViewIds.button_positive);
		assertNull(dialog());
		assertEquals(Arrays.asList("D"), titles("Inbox"));

		select("D");
		action(ViewIds.move_tasks);
		ListView lists = (ListView) ((ViewGroup) dialog().findViewById(ViewIds.content)).getChildAt(0);
		// The dialog offers a single list, Work; picking it moves D out of Inbox.
		assertEquals(1, lists.getCount());
		lists.performItemClick(null, 0, 0);
		pause();
		assertEquals(Arrays.asList("D"), titles("Work"));
		assertTrue(titles("Inbox").isEmpty());
	}

	@Test
	public void timeWrongDialogOpensDateSettingsAndCanBeTurnedOff() throws Exception
	{
		start();
		// What a sync reports when the service's clock is far from the device's.
		ServiceLocator.getSyncListenerRegistry().notifyTimeWrong();
		pause();
		// The positive button starts the system date settings and closes the notice.
		click(dialog(), ViewIds.button_positive);
		assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(dialog());

		ServiceLocator.getSyncListenerRegistry().notifyTimeWrong();
		pause();
		((CheckBox) dialog().findViewById(ViewIds.ignoreCheckBox)).setChecked(true);
		click(dialog(), ViewIds.button_negative);
		ServiceLocator.getSyncListenerRegistry().notifyTimeWrong();
		pause();
		assertNull(dialog());
	}
}
