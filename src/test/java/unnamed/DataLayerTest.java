/*
 * Exercises the data layer through the TaskRepository that ServiceLocator builds, with the
 * Robolectric runner. Each test starts from a fresh Host and repository, builds lists and tasks
 * through editor operations passed to apply, then reads them back through the repository. Most
 * results are checked as the compact tree string that tree renders from a list's tasks and
 * indents. One test also starts the stub TasksServer and runs a sync, and tearDown stops that
 * server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.util.Pair;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.WelcomeTest;
import ch.teamtasks.tasks.data.TaskId;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tasks.TasksServer;

/**
 * The data layer's jobs through the repository ServiceLocator builds, on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
	/**
	 * Every operation and query in these tests uses this one account, so
	 * getTaskListsForAccount(ME) sees everything the test created.
	 */
	private static final Account ME = new Account("me@example.com", "com.google");
	/**
	 * Rebuilt in setUp after Host.reset, so no lists or tasks carry over from one test to the
	 * next.
	 */
	private TaskRepository repository;
	/**
	 * Stays null except in the test that syncs; tearDown stops it only when it was started.
	 */
	private TasksServer server;

	@Before
	public void setUp() throws Exception
	{
		// The reset comes first so that the repository is built on the freshly reset app.
		Host.reset();
		repository = new ServiceLocator(Host.app()).getTaskService();
	}

	@After
	public void tearDown() throws Exception
	{
		if (server != null)
		{
			server.stop();
		}
	}

	/**
	 * Every write in these tests goes through here: the operation is applied for ME, and Host.idle
	 * lets queued work finish before the test reads back.
	 */
	private void apply(TaskOperation operation) throws Exception
	{
		repository.applyOperation(ME, operation);
		Host.idle();
		// An edit stamped in the same millisecond as the one before it loses (last writer wins).
		Thread.sleep(2);
	}

	/**
	 * Creates the list, then returns the first of the account's lists with that title; with
	 * duplicate titles an earlier list can be returned, and if none matches the AssertionError
	 * carries the title.
	 */
	private TaskList list(String title) throws Exception
	{
		apply(repository.newTaskListEditor(ME).setTitle(title).toCreateOperation());
		for (TaskList list : repository.getTaskListsForAccount(ME))
		{
			if (list.getTitle().equals(title))
			{
				return list;
			}
		}
		throw new AssertionError(title);
	}

	/** A new task, placed under parent after previous (both may be null: first at the top). */
	private Task add(TaskList list, String title, Task parent, Task previous) throws Exception
	{
		// Callers pass parent and previous as tasks; id turns a null task into a null id for
		// setPosition.
		TaskEditor editor = repository.newTaskEditor(ME, list.getTaskListId()).setTitle(title);
		// With neither parent nor previous given, setPosition is skipped and the editor's default
		// placement applies. Example: add(list, "B1", b, null) makes B1 the first child of B.
		if (parent != null || previous != null)
		{
			editor.setPosition(id(parent), id(previous));
		}
		// The id is allocated before the operation is built, so buildTask afterwards reports the
		// id that getTask looks up.
		editor.allocateId();
		apply(editor.toCreateOperation());
		return repository.getTask(editor.buildTask().getTaskId());
	}

	private static TaskId id(Task task)
	{
		return task != null ? task.getTaskId() : null;
	}

	private Task reload(Task task)
	{
		return repository.getTask(task.getTaskId());
	}

	/** The list's tree as "A -A1 B": one dash per indent. */
	private static String tree(TaskList list)
	{
		// Pair.first holds the tasks in display order and Pair.second the indent of the task at
		// the same index. Example: A at indent 0 and A1 at indent 1 give "A -A1".
		Pair<List<Task>, List<Integer>> tasks = list.getTasksAndIndents();
		StringBuilder tree = new StringBuilder();
		for (int i = 0; i < tasks.first.size(); i++)
		{
			tree.append(i > 0 ? " " : "");
			for (int indent = 0; indent < tasks.second.get(i); indent++)
			{
				tree.append('-');
			}
			tree.append(tasks.first.get(i).getTitle());
		}
		return tree.toString();
	}

	@Test
	public void createAndRenameList() throws Exception
	{
		TaskList work = list("Work");
		list("Home");
		assertEquals(2, repository.getAllTaskLists().size());
		// A create operation from an existing list's editor updates that list: the title changes
		// while the count stays at 2.
		apply(work.newEditor().setTitle("Office").toCreateOperation());
		assertEquals("Office", repository.getTaskList(work.getTaskListId()).getTitle());
		assertEquals(2, repository.getTaskListsForAccount(ME).size());
	}

	@Test
	public void createTaskWithNotesAndDueDate() throws Exception
	{
		TaskList list = list("Work");
		Date due = new Date(1700000000000L);
		TaskEditor editor = repository.newTaskEditor(ME, list.getTaskListId()).setTitle("Call").setNotes("at nine").setDueDate(due);
		apply(editor.toCreateOperation());
		// The task is the only one in the new list, so it is the first entry.
		Task task = list.getTasksAndIndents().first.get(0);
		assertEquals("Call", task.getTitle());
		assertEquals("at nine", task.getNotes());
		assertEquals(due, task.getDueDate());
		assertFalse(task.isCompleted());
		assertEquals(list.getTaskListId(), task.getTaskListId());
		assertEquals(ME, task.getAccount());
	}

	@Test
	public void editTask() throws Exception
	{
		TaskList list = list("Work");
		Task task = add(list, "Call", null, null);
		Date due = new Date(1700000000000L);
		apply(task.newEditor().setTitle("Call back").setNotes("soon").setDueDate(due).toCreateOperation());
		task = reload(task);
		assertEquals("Call back", task.getTitle());
		assertEquals("soon", task.getNotes());
		assertEquals(due, task.getDueDate());
		assertEquals("Call back", tree(list));
	}

	@Test
	public void completeAndUncompleteReachParentAndChildren() throws Exception
	{
		TaskList list = list("Work");
		Task parent = add(list, "A", null, null);
		Task child = add(list, "A1", parent, null);
		// Completing the parent also completes its child.
		apply(parent.newEditor().markCompleted().toCreateOperation());
		assertTrue(reload(parent).isCompleted());
		assertNotNull(reload(parent).getCompletionDate());
		assertTrue(reload(child).isCompleted());
		// The child is reloaded so its editor starts from the stored, completed state; reopening
		// it also reopens the parent and clears the parent's completion date.
		apply(reload(child).newEditor().markIncomplete().toCreateOperation());
		assertFalse(reload(child).isCompleted());
		assertFalse(reload(parent).isCompleted());
		assertNull(reload(parent).getCompletionDate());
	}

	@Test
	public void indentAndOutdent() throws Exception
	{
		TaskList list = list("Work");
		// Each task added without a position goes to the top, so the order becomes A, H, B, C once
		// A is added.
		Task c = add(list, "C", null, null);
		Task b = add(list, "B", null, null);
		// A cleared task between A and B: tasks go under the visible ones.
		apply(add(list, "H", null, null).newEditor().markCompleted().toCreateOperation());
		apply(list.newEditor().toClearCompletedOperation());
		add(list, "A", null, null);
		// The second argument true indents and false outdents. B and C both end up as children of
		// A, because the cleared H is skipped.
		apply(list.newEditor().indentTasks(Arrays.asList(c, b), true));
		assertEquals("A -B -C", tree(list));
		// Outdented, B goes behind its former parent and takes its following siblings as children.
		apply(list.newEditor().indentTasks(Arrays.asList(b), false));
		assertEquals("A B -C", tree(list));
		// The first task has no previous sibling to go under.
		apply(list.newEditor().indentTasks(Arrays.asList(reload(b)), true));
		apply(list.newEditor().indentTasks(list.getTasksAndIndents().first.subList(0, 1), true));
		assertEquals("A -B --C", tree(list));
	}

	@Test
	public void moveTaskWithChildrenToAnotherList() throws Exception
	{
		TaskList work = list("Work");
		TaskList home = list("Home");
		Task a = add(work, "A", null, null);
		Task a1 = add(work, "A1", a, null);
		// Placed at the top level after A, so A and its child A1 are followed by B.
		add(work, "B", null, a);
		add(home, "H", null, null);
		// A moves together with its child A1 and lands at the top of Home; afterwards the old ids
		// no longer resolve in the repository.
		apply(a.newEditor().toMoveOperation(home.getTaskListId()));
		assertEquals("B", tree(work));
		assertEquals("A -A1 H", tree(home));
		assertNull(reload(a));
		assertNull(reload(a1));
	}

	@Test
	public void deleteTaskAndList() throws Exception
	{
		TaskList list = list("Work");
		Task a = add(list, "A", null, null);
		add(list, "A1", a, null);
		add(list, "B", null, a);
		// Deleting the parent keeps its child, which moves up to the top level in A's place: "A1
		// B".
		apply(a.newEditor().toDeleteOperation());
		assertNull(reload(a));
		assertEquals("A1 B", tree(list));
		apply(list.newEditor().toDeleteOperation());
		assertNull(repository.getTaskList(list.getTaskListId()));
		assertTrue(repository.getTaskListsForAccount(ME).isEmpty());
		assertTrue(repository.getAllTaskLists().isEmpty());
	}

	@Test
	public void clearCompletedHidesCompletedTasks() throws Exception
	{
		TaskList list = list("Work");
		add(list, "B", null, null);
		Task a = add(list, "A", null, null);
		// A completed task stays in the tree until the list's completed tasks are cleared.
		apply(a.newEditor().markCompleted().toCreateOperation());
		assertEquals("A B", tree(list));
		apply(list.newEditor().toClearCompletedOperation());
		assertEquals("B", tree(list));
		// Clearing marks the task hidden rather than deleting it, which is why reload still finds
		// it.
		assertTrue(reload(a).isHidden());
		// Reopened (from the completed tasks), it shows again.
		apply(reload(a).newEditor().markIncomplete().toCreateOperation());
		assertEquals("A B", tree(list));
	}

	@Test
	public void treeOrderFollowsInsertionsAndMoves() throws Exception
	{
		TaskList list = list("Work");
		// Traced: C; then A at the top; then B after A; then B1 under B. This gives "A B -B1 C".
		Task c = add(list, "C", null, null);
		Task a = add(list, "A", null, null);
		Task b = add(list, "B", null, a);
		Task b1 = add(list, "B1", b, null);
		assertEquals("A B -B1 C", tree(list));
		// Dragged: C goes under B behind B1; then A under B1 first.
		apply(c.newEditor().setPosition(b.getTaskId(), b1.getTaskId()).toCreateOperation());
		apply(a.newEditor().setPosition(b1.getTaskId(), null).toCreateOperation());
		assertEquals("B -B1 --A -C", tree(list));
		// Synced, the tree comes from the synced parents and positions.
		server = Host.startServer();
		Host.addAccount(ME.name, "token");
		WelcomeTest.welcome(ME);
		assertEquals(1, Host.runRequestedSyncs());
		assertEquals("B -B1 --A -C", tree(list));
		// A move under its own descendant is ignored.
		apply(b.newEditor().setPosition(a.getTaskId(), null).toCreateOperation());
		assertEquals("B -B1 --A -C", tree(list));
	}

	@Test
	public void sortByDueDateAndAlphabetically() throws Exception
	{
		TaskList list = list("Work");
		Date day = new Date(1700000000000L);
		// Insertion order gives "A C -b d": d first, then C at the top, b as C's child, and
		// finally A at the top.
		Task done = add(list, "d", null, null);
		Task c = add(list, "C", null, null);
		Task b = add(list, "b", c, null);
		Task a = add(list, "A", null, null);
		apply(b.newEditor().setDueDate(day).toCreateOperation());
		// 86400000 ms is one day, so b is due on day, A a day later, and the completed d a day
		// earlier.
		apply(a.newEditor().setDueDate(new Date(day.getTime() + 86400000L)).toCreateOperation());
		apply(done.newEditor().setDueDate(new Date(day.getTime() - 86400000L)).markCompleted().toCreateOperation());
		assertEquals("A C -b d", tree(list));

		Pair<List<Task>, List<Integer>> tasks = list.getTasksAndIndents();
		// With these arguments, b (day) comes before A (day + 1), then the undated C, then d,
		// which is last despite the earliest date. Every indent becomes 0.
		SortUtils.sortByDueDate(tasks.first, tasks.second, true, new ReminderTime(9, 0));
		assertEquals("[b, A, C, d][0, 0, 0, 0]", titles(tasks.first) + tasks.second);
		tasks = list.getTasksAndIndents();
		// With false, the completed d is absent and the rest are ordered without regard to case:
		// A, b, C.
		SortUtils.sortAlphabetically(tasks.first, tasks.second, false);
		assertEquals("[A, b, C][0, 0, 0]", titles(tasks.first) + tasks.second);
	}

	/**
	 * Formats the titles the way List.toString formats the indents, so both fit into one string
	 * comparison.
	 */
	private static String titles(List<Task> tasks)
	{
		StringBuilder titles = new StringBuilder();
		for (Task task : tasks)
		{
			titles.append(titles.length() > 0 ? ", " : "").append(task.getTitle());
		}
		return "[" + titles + "]";
	}
}
