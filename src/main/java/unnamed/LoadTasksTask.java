/*
 * Loads one list's tasks and indents off the UI thread and hands them to that list's adapter.
 * Afterwards it highlights the pager's pending task if it was loaded. It then asks the pager to
 * start the next pending load, so queued lists load in turn.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LoadTasksTask extends AsyncTask<Void, Void, Pair<List<Task>, List<Integer>>> {
	private TaskListId listId;
	final TaskListPager listPager;

	public LoadTasksTask(TaskListPager listPager, TaskListId taskListId) {
		this.listPager = listPager;
		this.listId = taskListId;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final Pair<List<Task>,List<Integer>> doInBackground(Void[] params) {
		TaskList taskList = listPager.taskStore.getTaskList(this.listId);
		// A list missing from the store yields two empty lists, which empties the adapter.
		return (taskList != null ? taskList.getTasksAndIndents()
				: new Pair<List<Task>, List<Integer>>(new ArrayList<Task>(), new ArrayList<Integer>()));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Pair<List<Task>,List<Integer>> list) {
		TaskListAdapter listAdapter = listPager.getListAdapter(this.listId);
		if (listAdapter != null) {
			listAdapter.setTasks(list.first, list.second);
			if (listPager.highlightedTaskId != null) {
				boolean found = false;
				Iterator iterator = (list.first).iterator();
				Task task;
				while (iterator.hasNext()) {
					task = (Task)iterator.next();
					if (task.getTaskId().equals(listPager.highlightedTaskId)) { 
						found = true; 
						break; 
					}
				}
				// highlightedTaskId is cleared only when the task was found, so it stays set for a
				// later list's load.
				if (found) {
					listPager.highlightTask(listPager.highlightedTaskId, this.listId);
					listPager.highlightedTaskId = null;
				}
			}
		}
		// Runs even when no adapter exists, which keeps the chain of loads going.
		listPager.loadNextPending();
	}
}
