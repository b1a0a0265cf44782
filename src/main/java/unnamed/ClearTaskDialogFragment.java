/*
 * Asks the user to confirm deleting one task, and deletes it on confirm. onCreate loads the task
 * named by the id argument and picks the dark or light dialog theme. ConfirmClickListener then
 * calls clearTask, which tells the activity first and then applies a delete operation for the
 * task's account.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class ClearTaskDialogFragment extends SherlockDialogFragment {
	private static final String ARG_TASK_ID = "ch.teamtasks.tasks.arguments.taskId";

	Task task;
	TaskRepository repository;

	void clearTask() {
		// A task that could not be loaded leaves nothing to delete, and the confirm button then
		// only closes the dialog.
		if (task != null) {
			((MainActivity) getActivity()).onTaskDeleted(task);
			repository.applyOperation(task.getAccount(), task.newEditor().toDeleteOperation());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskId taskId = getArguments().getParcelable(ARG_TASK_ID);
		repository = new ServiceLocator(getActivity().getApplicationContext()).getTaskService();
		task = repository.getTask(taskId);
		setStyle(STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView view = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		view.setTitle(StringIds.clearTitle);
		// Quantity and format argument are both 1, since the dialog deletes a single task.
		view.setMessage(getResources().getQuantityString(PluralIds.clearTaskCount, 1, 1));
		view.setNegativeButton(StringIds.cancel, new CancelClickListener(this));
		view.setPositiveButton(getString(StringIds.ok), new ConfirmClickListener(this));
		return view;
	}
}
