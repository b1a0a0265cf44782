/*
 * Tests the task content provider through the app's ContentResolver, seeding lists and tasks
 * through the task repository that the provider reads. Each write is applied and then settled, so
 * later edits get later timestamps. rows() flattens a cursor into one comparable string. Selection
 * is always null, and the single selection argument carries an account name, a list id or a task
 * id, depending on the URI. The accounts query needs a stub server and a sync, and tearDown stops
 * that server.
 */
package ch.teamtasks.tasks.data.impl;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.WelcomeTest;
import ch.teamtasks.tasks.data.TaskId;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tasks.TasksServer;
import unnamed.ServiceLocator;
import unnamed.TaskEditor;
import unnamed.TaskList;
import unnamed.TaskOperation;
import unnamed.TaskRepository;

/**
 * The provider's queries, delete and update through a ContentResolver, over the app's task store.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest
{
	/**
	 * Two accounts let the list queries show filtering by account name against the unfiltered
	 * query.
	 */
	private static final Account ME = new Account("me@example.com", "com.google");
	private static final Account YOU = new Account("you@example.com", "com.google");
	private TaskRepository repository;
	private ContentResolver resolver;
	/**
	 * Set only by the accounts test. JUnit builds a new instance for each test, so the field is
	 * null in all other tests and tearDown skips stop().
	 */
	private TasksServer server;

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		// The provider serves the same store this repository writes, so data applied here shows up
		// in resolver queries.
		repository = new ServiceLocator(Host.app()).getTaskService();
		resolver = Host.app().getContentResolver();
	}

	@After
	public void tearDown() throws Exception
	{
		if (server != null)
		{
			server.stop();
		}
	}

	private void apply(Account account, TaskOperation operation) throws Exception
	{
		repository.applyOperation(account, operation);
		// Settling after every operation processes the write and keeps the next edit off the same
		// millisecond.
		settle();
	}

	private static void settle() throws Exception
	{
		Host.idle();
		// An edit stamped in the same millisecond as the one before it loses (last writer wins).
		Thread.sleep(2);
	}

	private TaskList list(Account account, String title) throws Exception
	{
		// The create operation yields no id here, so the new list is found again by title. With
		// duplicate titles, the first match is returned, and a missing list fails with the title
		// as the message.
		apply(account, repository.newTaskListEditor(account).setTitle(title).toCreateOperation());
		for (TaskList list : repository.getTaskListsForAccount(account))
		{
			if (list.getTitle().equals(title))
			{
				return list;
			}
		}
		throw new AssertionError(title);
	}

	private TaskId add(TaskList list, String title, TaskId parent, Date due) throws Exception
	{
		// Tasks are always created in ME's account, whatever list is passed.
		TaskEditor editor = repository.newTaskEditor(ME, list.getTaskListId()).setTitle(title).setDueDate(due);
		if (parent != null)
		{
			// A parent makes the new task its child, which the tree query shows as indent 1.
			editor.setPosition(parent, null);
		}
		// The id is allocated before the operation is built, so buildTask() reports the same id
		// the stored task gets, and callers can delete or update by it.
		editor.allocateId();
		apply(ME, editor.toCreateOperation());
		return editor.buildTask().getTaskId();
	}

	/** The rows as "col=value,col=value; ..." for the given columns. */
	private static String rows(Cursor cursor, String... columns)
	{
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext())
		{
			// Rows are joined by "; " and columns by ",", so two single-column rows read like
			// "Home; Work".
			rows.append(rows.length() > 0 ? "; " : "");
			for (int i = 0; i < columns.length; i++)
			{
				// getColumnIndexOrThrow fails loudly on a missing column. getString renders
				// numbers as decimal text, such as -1 for a task without a due date.
				rows.append(i > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndexOrThrow(columns[i])));
			}
		}
		// The cursor is consumed and closed, so each query result can be read only once.
		cursor.close();
		return rows.toString();
	}

	private String tasks(TaskList list, String sortOrder)
	{
		// A null sortOrder gives tree order, while "due_date" and "alphabetical" give flat sorts.
		return rows(resolver.query(ContentProvider.TASKS_URI, null, null, new String[] {Long.toString(list.getTaskListId().getId())}, sortOrder),
				"title", "indent", "due_date", "is_completed");
	}

	@Test
	public void queryTaskListsOfAnAccountOrAll() throws Exception
	{
		TaskList work = list(ME, "Work");
		list(ME, "Home");
		list(YOU, "Shop");
		// ME's lists come back ordered by title, so Home precedes Work even though it was created
		// later, and YOU's list is left out.
		assertEquals("Home; Work", rows(resolver.query(ContentProvider.TASK_LISTS_URI, null, null, new String[] {ME.name}, null), "title"));
		// Work is the second row, so its _id is element 1 after splitting on "; ".
		assertEquals(Long.toString(work.getTaskListId().getId()),
				rows(resolver.query(ContentProvider.TASK_LISTS_URI, null, null, new String[] {ME.name}, null), "_id").split("; ")[1]);
		// A null selection argument returns the lists of every account.
		assertEquals("Home; Shop; Work", rows(resolver.query(ContentProvider.TASK_LISTS_URI, null, null, null, null), "title"));
	}

	@Test
	public void queryTasksOfAListInTreeOrSortOrder() throws Exception
	{
		TaskList work = list(ME, "Work");
		add(list(ME, "Home"), "elsewhere", null, null);
		add(work, "b", null, new Date(1000000000000L));
		TaskId a = add(work, "A", null, new Date(2000000000000L));
		add(work, "C", a, null);
		// Tree order puts child C, at indent 1, right after its parent A, and keeps insertion
		// order among top-level tasks. The task in Home does not appear.
		assertEquals("A,0,2000000000000,0; C,1,-1,0; b,0,1000000000000,0", tasks(work, null));
		// Flat sorts report indent 0. Dates ascend (1000000000000 before 2000000000000), and the
		// undated C, shown as -1, comes last.
		assertEquals("b,0,1000000000000,0; A,0,2000000000000,0; C,0,-1,0", tasks(work, "due_date"));
		// The order A, b, C ignores case; plain ordinal order would put C (67) before b (98).
		assertEquals("A,0,2000000000000,0; b,0,1000000000000,0; C,0,-1,0", tasks(work, "alphabetical"));
	}

	@Test
	public void queryAccountsListsSyncedAccounts() throws Exception
	{
		server = Host.startServer();
		Host.addAccount(ME.name, "token");
		Host.addAccount(YOU.name, "token2");
		// Only ME is welcomed and synced, so YOU is absent from the accounts query even though it
		// was added.
		WelcomeTest.welcome(ME);
		Host.runRequestedSyncs();
		assertEquals("me@example.com", rows(resolver.query(ContentProvider.ACCOUNTS_URI, null, null, null, null), "account"));
	}

	@Test
	public void deleteTask() throws Exception
	{
		TaskList work = list(ME, "Work");
		TaskId a = add(work, "A", null, null);
		add(work, "B", null, null);
		// An id with no task deletes nothing and returns 0.
		assertEquals(0, resolver.delete(ContentProvider.TASKS_URI, null, new String[] {"999"}));
		assertEquals(1, resolver.delete(ContentProvider.TASKS_URI, null, new String[] {Long.toString(a.getId())}));
		// Idle first, so the deletion is processed before the list is queried again.
		Host.idle();
		assertEquals("B", rows(resolver.query(ContentProvider.TASKS_URI, null, null, new String[] {Long.toString(work.getTaskListId().getId())}, null), "title"));
	}

	@Test
	public void updateMarksCompletedAndOpen() throws Exception
	{
		TaskList work = list(ME, "Work");
		TaskId a = add(work, "A", null, null);
		String[] id = {Long.toString(a.getId())};
		ContentValues values = new ContentValues();
		values.put("is_completed", true);
		assertEquals(1, resolver.update(ContentProvider.TASKS_URI, values, null, id));
		// A full settle is needed here because another update to the same task follows, and an
		// edit in the same millisecond would lose.
		settle();
		// A completed task reads as is_completed 1.
		assertEquals("A,0,-1,1", tasks(work, null));
		values.put("is_completed", false);
		assertEquals(1, resolver.update(ContentProvider.TASKS_URI, values, null, id));
		Host.idle();
		assertEquals("A,0,-1,0", tasks(work, null));
	}
}
