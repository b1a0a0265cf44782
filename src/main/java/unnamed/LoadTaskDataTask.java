/*
 * Loads the task being edited and the task lists to offer off the UI thread. It then passes both
 * to bindLoadedData on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;

import java.util.List;

final class LoadTaskDataTask extends AsyncTask<TaskId, Void, Pair<Task, List<TaskList>>> {
	final TaskDetailFragment owner;

	LoadTaskDataTask(TaskDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	protected final Pair<Task, List<TaskList>> doInBackground(TaskId... params) {
		TaskId taskId = params[0];
		Task loadedTask = null;
		// A null id stands for a new task and yields a null task.
		if (taskId != null) {
			loadedTask = owner.repository.getTask(taskId);
		}
		List<TaskList> loadedTaskLists;
		// With an account argument only that account's lists are offered; otherwise the lists of
		// all accounts.
		if (owner.account != null) {
			loadedTaskLists = owner.repository.getTaskListsForAccount(owner.account);
		} else {
			loadedTaskLists = owner.repository.getAllTaskLists();
		}
		return new Pair<Task, List<TaskList>>(loadedTask, loadedTaskLists);
	}

	@Override
	protected final void onPostExecute(Pair<Task, List<TaskList>> result) {
		owner.bindLoadedData(result.first, result.second);
	}
}
