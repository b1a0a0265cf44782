/*
 * Creates a task from a given title off the main thread and reports the outcome. doInBackground
 * finds an account and its default task list, applies a create operation and returns that list's
 * title. onPostExecute shows a toast naming the list, or opens MainActivity when nothing was
 * created.
 */
package unnamed;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import ch.teamtasks.tasks.GoogleNowActivity;
import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskListId;

public final class GoogleNowTaskTask extends AsyncTask<String, Void, String>
{
	final GoogleNowActivity activity;

	public GoogleNowTaskTask(GoogleNowActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final String doInBackground(String... params)
	{
		final Account account = GoogleNowActivity.findAccount(activity);
		// A null account or list id yields a null result, which makes onPostExecute open
		// MainActivity instead of showing a toast.
		if (account == null)
		{
			return null;
		}
		
		final TaskListId taskListId = GoogleNowActivity.findDefaultTaskListId(activity, account);
		if (taskListId == null)
		{
			return null;
		}
		
		// params[0] is the new task's title; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		final TaskOperation operation = GoogleNowActivity.getDataStore(activity).newTaskEditor(account, taskListId).setTitle(params[0]).toCreateOperation();
		GoogleNowActivity.getDataStore(activity).applyOperation(account, operation);
		
		final TaskList taskList = GoogleNowActivity.getDataStore(activity).getTaskList(taskListId);
		return taskList.getTitle();
	}

	@Override
	protected final void onPostExecute(String result)
	{
		if (result != null)
		{
			final String message = activity.getResources().getString(StringIds.taskAddedMessage, result);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		else
		{
			final Intent startIntent = new Intent(activity, MainActivity.class);
			activity.startActivity(startIntent);
		}
	}
}
