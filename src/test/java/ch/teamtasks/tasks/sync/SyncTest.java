/*
 * Drives whole sync runs between the local task repository and a local tasks server, checking
 * changes in both directions, failure handling, the alarm that schedules a sync, and the main
 * screen's sync request. Each test starts from setUp, which resets the host, starts the server,
 * adds one account, runs the welcome flow and its first sync. It then builds a RemoteApi on the
 * same token so the test can seed and read the server outside the sync under test. Local edits go
 * through apply, which idles the host after each operation so queued work finishes before the next
 * step. A change listener collects the task-id sets that the sync layer reports into pulled, so a
 * test can see whether a sync wrote anything locally.
 */
package ch.teamtasks.tasks.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.preference.PreferenceManager;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.WelcomeTest;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import com.google.api.services.tasks.model.TaskList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.tasks.TasksServer;
import unnamed.AccountFilter;
import unnamed.RemoteApi;
import unnamed.ServiceLocator;
import unnamed.SyncLayer;
import unnamed.SyncListener;
import unnamed.DataChangeListener;
import unnamed.SyncListenerRegistry;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskRepository;

/** Job 11: sync with the remote tasks service, run as the sync manager runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	/**
	 * Started in setUp and stopped in tearDown, so each test talks to its own server.
	 */
	private TasksServer server;
	private Account account;
	/**
	 * Its own client on the account's token, with a fresh listener registry, used only to seed and
	 * inspect the server.
	 */
	private RemoteApi api;
	private TaskRepository repo;
	/**
	 * One entry per data-change notification tagged with the sync layer; staying empty across a
	 * sync means that sync changed nothing locally.
	 */
	private final List<Set<TaskId>> pulled = new ArrayList<Set<TaskId>>();

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		server = Host.startServer();
		account = Host.addAccount("me@example.com", "token1");
		// The first run makes the account syncable and runs its first sync.
		WelcomeTest.welcome(account);
		// Runs the sync the welcome flow requested, so tests begin after the first full sync
		// rather than with one still pending.
		Host.runRequestedSyncs();
		api = new RemoteApi(Host.app(), "token1", new SyncListenerRegistry());
		ServiceLocator locator = new ServiceLocator(Host.app());
		repo = locator.getTaskService();
		// Only notifications whose layer is SYNC_LAYER are kept; the start and finish callbacks
		// are deliberately empty.
		locator.getChangeDispatcher().addListener(new DataChangeListener()
		{
			@Override
			public void onDataChanged(Set<Account> accounts, Set<TaskListId> lists, Set<TaskId> tasks, SyncLayer layer)
			{
				if (layer == SyncLayer.SYNC_LAYER)
				{
					pulled.add(tasks);
				}
			}

			@Override
			public void onSyncStarted(Account account)
			{
			}

			@Override
			public void onSyncFinished(Account account)
			{
			}
		});
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void localChangesReachTheServer() throws Exception
	{
		// Seeds list A with A1 to A4 as top-level siblings, each inserted after the one before,
		// plus a list Gone, then syncs so both exist locally before the local edits.
		String a = api.insertTaskList(new TaskList().setTitle("A")).getId();
		String a1 = remoteTask(a, "A1", null, null);
		String a2 = remoteTask(a, "A2", null, a1);
		String a3 = remoteTask(a, "A3", null, a2);
		remoteTask(a, "A4", null, a3);
		api.insertTaskList(new TaskList().setTitle("Gone"));
		Host.runSync(account);

		// Builds the new list New: N1 at the top, N1a as N1's first child, N2 as a top-level
		// sibling after N1, and N1b after N1a, created and then deleted, so the server should
		// never keep it.
		apply(repo.newTaskListEditor(account).setTitle("New").toCreateOperation());
		unnamed.TaskList created = local("New");
		Task n1 = add(created, "N1", null, null);
		Task n1a = add(created, "N1a", n1, null);
		add(created, "N2", null, n1);
		apply(add(created, "N1b", n1, n1a).newEditor().toDeleteOperation());
		apply(local("A").newEditor().setTitle("A renamed").toCreateOperation());
		apply(local("Gone").newEditor().toDeleteOperation());
		apply(task("A1").newEditor().setTitle("A1 edited").setNotes("notes").toCreateOperation());
		// Moves A3 to be the first child of A1; once A2 is deleted this gives A1 edited at depth 0
		// and A3 at depth 1.
		apply(task("A3").newEditor().setPosition(task("A1 edited").getTaskId(), null).toCreateOperation());
		apply(task("A2").newEditor().toDeleteOperation());
		apply(task("A4").newEditor().markCompleted().toCreateOperation());
		// A4 was just completed, so clearing completed tasks drops it locally while the server
		// keeps it completed and hidden, which is what the "(x)(h)" below checks.
		apply(local("A renamed").newEditor().toClearCompletedOperation());
		Host.runSync(account);

		assertEquals("[A renamed, New]", remoteListTitles());
		assertEquals("0:N1 1:N1a 0:N2", remoteTasks("New"));
		assertEquals("0:A1 edited 1:A3 0:A4(x)(h)", remoteTasks("A renamed"));
		assertEquals("notes", api.getTask(a, a1).getNotes());
		assertEquals("0:A1 edited 1:A3", dump(local("A renamed")));

		// A second sync with no changes on either side changes nothing.
		String before = serverState();
		pulled.clear();
		Host.runSync(account);
		assertEquals(before, serverState());
		assertEquals("[]", pulled.toString());
	}

	@Test
	public void remoteChangesReachTheDatabase() throws Exception
	{
		// An extra sync before seeding, so the remote list is new to a sync that has already run
		// once.
		Host.runSync(account);
		// R1 at the top, R2 after R1, R1a as R1's first child and R3 after R2, which the local
		// dump shows as 0:R1 1:R1a 0:R2 0:R3.
		String r = api.insertTaskList(new TaskList().setTitle("Remote")).getId();
		String r1 = remoteTask(r, "R1", null, null);
		String r2 = remoteTask(r, "R2", null, r1);
		String r1a = remoteTask(r, "R1a", r1, null);
		String r3 = remoteTask(r, "R3", null, r2);
		Host.runSync(account);
		assertEquals("0:R1 1:R1a 0:R2 0:R3", dump(local("Remote")));

		api.updateTask(r, api.getTask(r, r2).setTitle("R2 remote"));
		api.deleteTask(r, r3);
		// Of two edits of one task, the later wins.
		waitPast(api.updateTask(r, api.getTask(r, r1a).setTitle("R1a remote")).getUpdated().getValue());
		// This local edit comes after the remote R1a update time waited past above, so the sync
		// keeps the local title.
		apply(task("R1a").newEditor().setTitle("R1a local, later").toCreateOperation());
		apply(task("R1").newEditor().setTitle("R1 local").toCreateOperation());
		// R1 was edited locally first; waiting past now makes the remote R1 edit below strictly
		// later, so the sync keeps the remote title.
		waitPast(System.currentTimeMillis());
		api.updateTask(r, api.getTask(r, r1).setTitle("R1 remote, later"));
		Host.runSync(account);
		assertEquals("0:R1 remote, later 1:R1a local, later 0:R2 remote", dump(local("Remote")));
		assertEquals(dump(local("Remote")), remoteTasks("Remote"));
	}

	/**
	 * Sleeps 1 ms at a time until the clock reads strictly later than time, so an edit that
	 * follows gets a later timestamp even at millisecond resolution; with time 1000 it returns
	 * once the clock reads 1001 or more.
	 */
	private static void waitPast(long time) throws InterruptedException
	{
		while (System.currentTimeMillis() <= time)
		{
			Thread.sleep(1);
		}
	}

	@Test
	public void serverErrorAndRefusedTokenFailTheSync() throws Exception
	{
		// A one-element array so the anonymous listener can count onSyncFailed calls while the
		// local stays final.
		final int[] told = new int[1];
		ServiceLocator.getSyncListenerRegistry().listeners.add(new SyncListener()
		{
			@Override
			public void onSyncFailed()
			{
				told[0]++;
			}

			@Override
			public void onTimeWrong()
			{
			}
		});
		// With the server answering 500, the sync must count one IO exception, set the account's
		// failed flag and notify the listener once.
		server.failRequests(500);
		assertEquals(1, Host.runSync(account).stats.numIoExceptions);
		assertTrue(syncFailed());
		assertEquals(1, told[0]);

		// Passing 0 stops the failures; a successful sync then clears the failed flag.
		server.failRequests(0);
		Host.runSync(account);
		assertFalse(syncFailed());

		// A refused token is dropped: the account must be authorized again before it syncs.
		server.refuseToken("token1");
		SyncResult refused = Host.runSync(account);
		assertEquals(1, refused.stats.numAuthExceptions);
		assertTrue(syncFailed());
		AccountFilter accounts = new ServiceLocator(Host.app()).getSecureStorage();
		assertFalse(accounts.isAuthorized(account));
		assertNull(AccountManager.get(Host.app()).peekAuthToken(account, AccountFilter.AUTH_TOKEN_TYPE));
		// Without a stored token the next sync fails with an auth exception too, so the listener
		// count reaches 3: the 500, the refused token and the missing token.
		assertEquals(1, Host.runSync(account).stats.numAuthExceptions);
		assertEquals(3, told[0]);
	}

	@Test
	public void localChangeSetsTheSyncAlarmThatRequestsASync() throws Exception
	{
		// The alarm is expected 5000 ms after the change, with 1000 ms tolerance for the time the
		// operation takes.
		long now = System.currentTimeMillis();
		apply(repo.newTaskListEditor(account).setTitle("Local").toCreateOperation());
		assertEquals(now + 5000, alarms().peekNextScheduledAlarm().getTriggerAtMs(), 1000);
		// Firing the one scheduled alarm must leave a sync pending for the account rather than
		// running it.
		assertEquals(1, Host.fireAlarms());
		assertTrue(ContentResolver.isSyncPending(account, Host.AUTHORITY));

		// A sync already requested is not requested again.
		apply(local("Local").newEditor().setTitle("Local 2").toCreateOperation());
		// The second change's alarm fires too, yet the request count stays at 1, and the one sync
		// that then runs carries both the create and the rename, so the server has only "Local 2".
		assertEquals(1, Host.fireAlarms());
		assertEquals(1, ShadowContentResolver.getStatus(account, Host.AUTHORITY).syncRequests);
		assertEquals(1, Host.runRequestedSyncs());
		assertEquals("[Local 2]", remoteListTitles());
	}

	@Test
	public void withPeriodicSyncOffTheMainScreenRequestsNoSyncSoonAfterOne() throws Exception
	{
		// The key is the setting prefix followed by the account name; "0" turns periodic sync off,
		// and with setUp's sync just finished, launching the main screen must request none.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("ch.teamtasks.tasks.settings.SYNC_PERIODIC" + account.name, "0").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, ShadowContentResolver.getStatus(account, Host.AUTHORITY).syncRequests);
	}

	private static ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The failed flag is stored per account under "sync_failed" plus the account name, and reads
	 * false when never set.
	 */
	private boolean syncFailed()
	{
		return PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("sync_failed" + account.name, false);
	}

	/**
	 * Idling after each operation lets the work the repository queued on the host finish before
	 * the caller reads state.
	 */
	private void apply(unnamed.TaskOperation operation) throws Exception
	{
		repo.applyOperation(account, operation);
		Host.idle();
	}

	/** A new local task under parent, after previous (null: top level, first). */
	private Task add(unnamed.TaskList list, String title, Task parent, Task previous) throws Exception
	{
		TaskEditor editor = repo.newTaskEditor(account, list.getTaskListId()).setTitle(title)
				.setPosition(parent == null ? null : parent.getTaskId(), previous == null ? null : previous.getTaskId());
		apply(editor.toCreateOperation());
		// Re-reads the list after the create and returns the first task with that title, so titles
		// must be unique within the list.
		return find(repo.getTaskList(list.getTaskListId()).getTasksAndIndents().first, title);
	}

	private String remoteTask(String listId, String title, String parent, String previous) throws Exception
	{
		// parent and previous are server ids; null puts the task at the top level or first among
		// its siblings.
		return api.insertTask(listId, new com.google.api.services.tasks.model.Task().setTitle(title), parent, previous).getId();
	}

	private unnamed.TaskList local(String title)
	{
		// Returns the first local list of the account with this title, and fails the test if none
		// matches.
		for (unnamed.TaskList list : repo.getTaskListsForAccount(account))
		{
			if (list.getTitle().equals(title))
			{
				return list;
			}
		}
		throw new AssertionError("no local list " + title);
	}

	private Task task(String title)
	{
		// Searches the tasks of every list of the account, so task titles must be unique across
		// the account.
		List<Task> all = new ArrayList<Task>();
		for (unnamed.TaskList list : repo.getTaskListsForAccount(account))
		{
			all.addAll(list.getTasksAndIndents().first);
		}
		return find(all, title);
	}

	private static Task find(List<Task> tasks, String title)
	{
		for (Task task : tasks)
		{
			if (task.getTitle().equals(title))
			{
				return task;
			}
		}
		throw new AssertionError("no task " + title);
	}

	/** The local list as "indent:title" in order, "(x)" for completed. */
	private String dump(unnamed.TaskList list)
	{
		// The pair holds tasks and their indents as parallel lists, read index by index, as in
		// "0:A1 edited 1:A3".
		android.util.Pair<List<Task>, List<Integer>> tasks = repo.getTaskList(list.getTaskListId()).getTasksAndIndents();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < tasks.first.size(); i++)
		{
			result.append(i == 0 ? "" : " ").append(tasks.second.get(i)).append(':').append(tasks.first.get(i).getTitle())
					.append(tasks.first.get(i).isCompleted() ? "(x)" : "");
		}
		return result.toString();
	}

	/** Every list and task on the server, with etags and update times. */
	private String serverState() throws Exception
	{
		StringBuilder state = new StringBuilder();
		for (TaskList list : api.fetchTaskLists())
		{
			// Each list's own string form followed by its fetched tasks, so a change to any list
			// or task field changes the result.
			state.append(list).append(api.fetchTasks(list.getId(), null));
		}
		return state.toString();
	}

	private String remoteListTitles() throws Exception
	{
		List<String> titles = new ArrayList<String>();
		for (TaskList list : api.fetchTaskLists())
		{
			titles.add(list.getTitle());
		}
		return titles.toString();
	}

	/** The server's undeleted tasks of the list as "depth:title" in order, "(x)" completed, "(h)" hidden. */
	private String remoteTasks(String listTitle) throws Exception
	{
		String listId = null;
		// The last list with the given title wins; if none matches, listId stays null.
		for (TaskList list : api.fetchTaskLists())
		{
			listId = list.getTitle().equals(listTitle) ? list.getId() : listId;
		}
		Map<String, Integer> depths = new HashMap<String, Integer>();
		StringBuilder result = new StringBuilder();
		for (com.google.api.services.tasks.model.Task task : api.fetchTasks(listId, null))
		{
			// A child's depth is its parent's plus one, so the server must return a parent before
			// its children; deleted tasks still record a depth so their children get the right
			// one.
			int depth = task.getParent() == null ? 0 : depths.get(task.getParent()) + 1;
			depths.put(task.getId(), depth);
			if (!Boolean.TRUE.equals(task.getDeleted()))
			{
				result.append(result.length() == 0 ? "" : " ").append(depth).append(':').append(task.getTitle())
						.append("completed".equals(task.getStatus()) ? "(x)" : "").append(Boolean.TRUE.equals(task.getHidden()) ? "(h)" : "");
			}
		}
		return result.toString();
	}
}
