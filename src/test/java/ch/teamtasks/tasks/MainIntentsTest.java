/*
 * Starts the mock tasks server, seeds it and keeps the two seeded lists, Work and Groceries. Each
 * test builds an intent as another app, widget or notification would, resolves it through the
 * package manager, checks that it lands on MainActivity and starts it. The assertions then read
 * which list page is shown, which task the detail fragment holds, or what the add screen is filled
 * with.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.TaskDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tasks.TasksServer;
import unnamed.AddTaskFragment;
import unnamed.ServiceLocator;
import unnamed.Task;
import unnamed.TaskList;

/** Other apps, widgets and notifications open the main screen on a list, a task or a pre-filled add screen. */
@RunWith(RobolectricTestRunner.class)
public class MainIntentsTest
{
	private TasksServer server;
	private TaskList groceries;
	private TaskList work;

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		server = Host.startServer();
		Screen.seed(server);
		// Lists are read from the local repository after seeding; any title other than Work is
		// taken as Groceries, so the tests rely on seeding leaving only these two.
		for (TaskList list : new ServiceLocator(Host.app()).getTaskService().getAllTaskLists())
		{
			if (list.getTitle().equals("Work"))
			{
				work = list;
			}
			else
			{
				groceries = list;
			}
		}
	}

	@After
	public void tearDown()
	{
		// Each setUp starts a new server, so each test stops its own.
		server.stop();
	}

	/** Starts the activity the intent resolves to, as Android would. */
	private static MainActivity open(Intent intent) throws Exception
	{
		ResolveInfo target = Host.app().getPackageManager().resolveActivity(intent, 0);
		// Fails if the intent's action or type resolves to another activity, so the manifest
		// filters are tested too.
		assertEquals(MainActivity.class.getName(), target.activityInfo.name);
		return Screen.start(intent.setClassName(Host.app(), target.activityInfo.name));
	}

	private static String page(MainActivity activity)
	{
		// The shown page is identified by the title of the fragment's current list id.
		return new ServiceLocator(Host.app()).getTaskService().getTaskList(activity.getTaskListFragment().getCurrentTaskListId()).getTitle();
	}

	private static TaskDetailView addScreen(MainActivity activity)
	{
		// The add screen is the first child of the AddTaskFragment's root view.
		return (TaskDetailView) ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(AddTaskFragment.TAG).getView()).getChildAt(0);
	}

	@Test
	public void viewTaskListOpensTheListAlsoOnTheShownScreen() throws Exception
	{
		MainActivity activity = open(new Intent("ch.teamtasks.tasks.VIEW_TASK_LIST")
				.putExtra("ch.teamtasks.tasks.arguments.externalTaskListId", work.getTaskListId().getId()));
		assertEquals("Work", page(activity));

		// A second intent delivered to the running activity must switch its page to Groceries.
		Screen.deliver(new Intent("ch.teamtasks.tasks.VIEW_TASK_LIST").setClass(activity, MainActivity.class)
				.putExtra("ch.teamtasks.tasks.arguments.externalTaskListId", groceries.getTaskListId().getId()));
		assertEquals("Groceries", page(activity));
	}

	@Test
	public void editTaskOpensTheTaskOnItsList() throws Exception
	{
		// The first task of Work's task list from getTasksAndIndents.
		Task report = work.getTasksAndIndents().first.get(0);
		MainActivity activity = open(new Intent("ch.teamtasks.tasks.EDIT_TASK")
				.putExtra("ch.teamtasks.tasks.arguments.externalTaskId", report.getTaskId().getId()));
		assertEquals("Work", page(activity));
		assertEquals(report.getTaskId(), activity.getDetailFragment().getTaskId());
	}

	@Test
	public void createTaskOpensTheAddScreenOnTheList() throws Exception
	{
		MainActivity activity = open(new Intent("ch.teamtasks.tasks.CREATE_TASK")
				.putExtra("ch.teamtasks.tasks.arguments.externalTaskListId", work.getTaskListId().getId()));
		assertEquals("Work", addScreen(activity).getSelectedValue().getTitle());
	}

	@Test
	public void sentTextOpensAPrefilledAddScreen() throws Exception
	{
		MainActivity activity = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Recipe").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/bread"));
		assertEquals("Recipe", addScreen(activity).getTitle());
		assertEquals("http://127.0.0.1/bread", addScreen(activity).getNotes());
		// The send intent names no list, so the add screen is expected to select Groceries.
		assertEquals("Groceries", addScreen(activity).getSelectedValue().getTitle());
	}
}
