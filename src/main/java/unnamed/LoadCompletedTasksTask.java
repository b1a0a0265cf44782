/*
 * Fetches the hidden completed tasks of the fragment's task list off the UI thread. It then hands
 * them to the fragment's adapter on the UI thread, with an empty list as the second argument.
 */
package unnamed;

import android.os.AsyncTask;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;
import java.util.List;

final class LoadCompletedTasksTask extends AsyncTask<TaskListId, Void, List<Task>> {
	final CompletedTasksFragment fragment;

	LoadCompletedTasksTask(CompletedTasksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final List<Task> doInBackground(TaskListId... params) {
		return fragment.taskList.getHiddenCompletedTasks();
	}

	@Override
	protected final void onPostExecute(List<Task> result) {
		fragment.adapter.setTasks(result, Collections.<Integer>emptyList());
	}
}
