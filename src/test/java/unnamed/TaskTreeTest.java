package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task tree of a list: synced order and nesting, then the local move history, hidden tasks
 * left out.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTreeTest
{
	private final SQLiteDatabase db = SQLiteDatabase.create(null);

	private TaskBean task(TaskTable tasks, long id, String title, String googleId, long parent, String position)
	{
		TaskBean task = new TaskBean();
		task.title = title;
		task.account = "me@example.com";
		task.taskListId = 1;
		task.googleId = googleId;
		task.syncedParent = parent;
		task.syncedPosition = position;
		tasks.insert(task, id);
		return task;
	}

	private static TaskMove move(long taskId, long parentId, long previousId, MoveMode mode, long time)
	{
		TaskMove move = new TaskMove();
		move.taskId = taskId;
		move.parentId = parentId;
		move.previousId = previousId;
		move.mode = mode;
		move.moveDate = new Date(time);
		return move;
	}

	@Test
	public void treeOrderAndIndents()
	{
		TaskTable.createTable(db);
		MoveTable.createTable(db);
		TaskTable tasks = new TaskTable(db, new IdGenerator());
		MoveTable moves = new MoveTable(db);
		task(tasks, 1, "B", "gB", -1, "00002");
		task(tasks, 2, "A", "gA", -1, "00001");
		task(tasks, 3, "A1", "gA1", 2, "00001");
		TaskBean hidden = task(tasks, 4, "hidden", "gH", -1, "00003");
		hidden.hidden = true;
		tasks.update(hidden);
		task(tasks, 5, "new", null, -1, null);
		task(tasks, 6, "deleted", "gD", -1, "00004");
		// The new task goes under B, then A1 moves up behind A; the last task is deleted.
		moves.insert(move(5, 1, -1, MoveMode.Insertion, 1000));
		moves.insert(move(3, -1, 2, MoveMode.Move, 2000));
		moves.insert(move(6, -1, -1, MoveMode.Deletion, 3000));

		List<TaskBean> list = tasks.getByTaskList(1);
		List<Integer> indents = new ArrayList<Integer>();
		TaskTreeBuilder.flattenTree(list, moves.getByTaskList(1), indents, true);

		List<String> titles = new ArrayList<String>();
		for (TaskBean task : list)
		{
			titles.add(task.title);
		}
		assertEquals("[A, A1, B, new]", titles.toString());
		assertEquals("[0, 0, 0, 1]", indents.toString());
	}
}
