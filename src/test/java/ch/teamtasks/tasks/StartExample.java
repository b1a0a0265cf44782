/*
 * A runnable example: it puts an account's lists on the tasks server and completes the first run.
 * It then opens the app from a launcher intent and prints what the main screen shows. Each
 * activity started along the way is built from the intent the previous one started, until none is
 * left. The requested syncs are then run and the screen is settled before printing. The server is
 * stopped in finally, so a failed step still releases it.
 */
package ch.teamtasks.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import ch.teamtasks.tasks.view.widget.AccountItemView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tasks.TasksServer;
import unnamed.ViewIds;

/**
 * The start: the launcher opens the app for an account whose lists are on the (stand-in) tasks
 * service; the screen is printed. The README's run command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		Host.reset();
		TasksServer server = Host.startServer();
		try
		{
			Tasks remote = Screen.remote(server, "ann@example.com");
			String groceries = remote.tasklists().insert(new TaskList().setTitle("Groceries")).execute().getId();
			Task milk = remote.tasks().insert(groceries, new Task().setTitle("Milk")).execute();
			remote.tasks().insert(groceries, new Task().setTitle("Skimmed")).setParent(milk.getId()).execute();
			// setPrevious places Bread after Milk at the top level, not under it.
			remote.tasks().insert(groceries, new Task().setTitle("Bread")).setPrevious(milk.getId()).execute();
			remote.tasklists().insert(new TaskList().setTitle("Work")).execute();
			// Goes through the first run and leaves the main screen, so the launcher start below
			// goes straight past the welcome.
			Screen.welcomed(Host.addAccount("ann@example.com", "token"));

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(Host.app(), StartActivity.class);
			Activity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
			Host.idle();
			// Idling before each read lets a just-built activity start its next one. The loop ends
			// when none was started, and the last activity is expected to be the main screen.
			for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; Host.idle())
			{
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			// Runs the sync the start requested, then settles so the pages show the synced lists.
			Host.runRequestedSyncs();
			Screen.settle();
			print((MainActivity) activity);
		}
		finally
		{
			server.stop();
		}
	}

	private static void print(MainActivity activity)
	{
		IcsSpinner spinner = (IcsSpinner) activity.getSupportActionBar().getCustomView();
		System.out.println("Action bar: " + ((AccountItemView) spinner.getSelectedView()).getNameText().getText());
		ViewPager pager = (ViewPager) activity.findViewById(ViewIds.viewPagerId);
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
		{
			// "> " marks the current page and two spaces mark the others; the rows of the current
			// page follow, indented further.
			System.out.println((i == pager.getCurrentItem() ? "> " : "  ") + pager.getAdapter().getPageTitle(i));
		}
		for (String row : Screen.rows(activity))
		{
			System.out.println("    " + row);
		}
	}
}
