package ch.teamtasks.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ch.teamtasks.tasks.view.dragging.DragView;
import ch.teamtasks.tasks.view.widget.CompletedTasksSeparatorView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.tasks.TasksServer;
import unnamed.ViewIds;

/** The main screen as a user sees and drives it; waits, as a user would, for its background work. */
final class Screen
{
	static final String ANN = "ann@example.com";
	private static PausedExecutorService asyncTasks;
	private static ActivityController<MainActivity> shown;

	private Screen()
	{
	}

	/** A client of the stand-in server, to put the user's lists and tasks on it as another device would. */
	static Tasks remote(TasksServer server, String user)
	{
		server.addToken(user, "seed " + user);
		return new Tasks.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
				request -> request.getHeaders().setAuthorization("Bearer seed " + user)).setRootUrl(server.getRootUrl())
				.setApplicationName("seed").build();
	}

	/**
	 * Ann's account, synced once, with Groceries (Milk, under it Skimmed; Bread, notes "wholemeal", due
	 * 2030-01-02) and Work (Report, due 2030-01-03) on the server; the welcome passed.
	 */
	static void seed(TasksServer server) throws Exception
	{
		Tasks remote = remote(server, ANN);
		String groceries = remote.tasklists().insert(new TaskList().setTitle("Groceries")).execute().getId();
		Task milk = remote.tasks().insert(groceries, new Task().setTitle("Milk")).execute();
		remote.tasks().insert(groceries, new Task().setTitle("Skimmed")).setParent(milk.getId()).execute();
		remote.tasks().insert(groceries, new Task().setTitle("Bread").setNotes("wholemeal").setDue(new DateTime("2030-01-02T00:00:00.000Z")))
				.setPrevious(milk.getId()).execute();
		remote.tasks().insert(remote.tasklists().insert(new TaskList().setTitle("Work")).execute().getId(), new Task().setTitle("Report")
				.setDue(new DateTime("2030-01-03T00:00:00.000Z"))).execute();
		welcomed(Host.addAccount(ANN, "token"));
	}

	/** The first run with the account: the welcome, the ads screen, the main screen and its first sync; then Back. */
	static void welcomed(Account account) throws Exception
	{
		asyncTasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
		WelcomeTest.welcome(account);
		start(shadowOf(Host.app()).getNextStartedActivity());
		leave();
	}

	static MainActivity start(Intent intent) throws Exception
	{
		shown = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
		return shown.get();
	}

	/** Hands the shown (single-top) screen a new intent, as Android does: paused, new intent, resumed. */
	static void deliver(Intent intent) throws Exception
	{
		shown.pause().newIntent(intent).resume();
		settle();
	}

	/** Leaves the screen (Back), as far as Android takes it: paused, stopped, destroyed. */
	static void leave() throws Exception
	{
		shown.get().finish();
		shown.pause().stop().destroy();
		settle();
	}

	/** Lets a second pass, the background work and the syncs the app requested finish, as a user waits. */
	static void settle() throws Exception
	{
		do
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			Host.idle();
		}
		while (asyncTasks.runAll() + Host.runRequestedSyncs() > 0);
	}

	/** The rows of the current page: "[x] title", indented two spaces a level, and "# header". */
	static List<String> rows(MainActivity activity)
	{
		return rows(list(activity));
	}

	static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list != null && i < list.getChildCount(); i++)
		{
			if (list.getChildAt(i) instanceof CompletedTasksSeparatorView)
			{
				rows.add("# " + ((TextView) list.getChildAt(i).findViewById(ViewIds.title)).getText());
				continue;
			}
			TaskItemView item = (TaskItemView) list.getChildAt(i);
			rows.add(new String(new char[(int) item.getIndentation() * 2]).replace('\0', ' ')
					+ (((CheckBox) item.findViewById(ViewIds.completedId)).isChecked() ? "[x] " : "[ ] ")
					+ ((TextView) item.findViewById(ViewIds.descriptionId)).getText());
		}
		return rows;
	}

	static TaskItemView row(MainActivity activity, String title)
	{
		ListView list = list(activity);
		for (int i = 0; list != null && i < list.getChildCount(); i++)
		{
			TextView text = (TextView) list.getChildAt(i).findViewById(ViewIds.descriptionId);
			if (text != null && title.equals(text.getText().toString()))
			{
				return (TaskItemView) list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title + " in " + rows(activity));
	}

	/** The list view of the current page, null while it shows no task. */
	static ListView list(MainActivity activity)
	{
		ViewPager pager = (ViewPager) activity.findViewById(ViewIds.viewPagerId);
		Object current = activity.getTaskListFragment().getCurrentTaskListId();
		for (int p = 0; p < pager.getChildCount(); p++)
		{
			ListView list = ((DragView) pager.getChildAt(p).findViewById(ViewIds.dragView)).getListView();
			for (int i = 0; i < list.getChildCount(); i++)
			{
				View child = list.getChildAt(i);
				if (child instanceof TaskItemView && ((TaskItemView) child).getTask().getTaskListId().equals(current))
				{
					return list;
				}
			}
		}
		return null;
	}

	/** Picks a shown item of the action bar's or the action mode's menu, as a tap on it or in its overflow would. */
	static void menu(MainActivity activity, int id) throws Exception
	{
		ArrayDeque<View> views = new ArrayDeque<View>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty())
		{
			View view = views.poll();
			if (view instanceof ActionMenuView && view.isShown())
			{
				Menu menu = ((ActionMenuView) view).getMenu();
				if (menu.findItem(id) != null && menu.findItem(id).isVisible() && menu.findItem(id).isEnabled())
				{
					menu.performIdentifierAction(id, 0);
					settle();
					return;
				}
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			{
				views.add(((ViewGroup) view).getChildAt(i));
			}
		}
		throw new AssertionError("no menu item " + activity.getResources().getResourceEntryName(id) + " shown");
	}
}
