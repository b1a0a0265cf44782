/*
 * Shows one task's details in a dialog and lets the user open it in the main activity or mark it
 * completed. onCreate resolves the task store, default reminder and theme. onCreateView loads the
 * task by the id in the fragment arguments and routes both buttons to this fragment. onClick then
 * tells the buttons apart by identity. Opening, completing and cancelling each finish the host
 * activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.TaskDetailDialogView;

public final class TaskDetailDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private TaskRepository taskStore;
	private Task task;
	private TaskDetailDialogView detailView;
	private ReminderTime defaultReminder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ServiceLocator appServices = new ServiceLocator(getActivity()
				.getApplicationContext());
		this.taskStore = appServices.getTaskService();
		this.defaultReminder = appServices
				.getReminderScheduler().getDefaultReminder();
		// The host activity must implement ThemeHost or this cast throws. When it is dark,
		// the non-light dialog theme is used, otherwise the light one.
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog
				: StyleResources.Theme_Sherlock_Light_Dialog;
		// setStyle must run here, before the dialog is created, for the no-title style and chosen
		// theme to take effect.
		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.detailView = (TaskDetailDialogView) inflater.inflate(LayoutIds.taskDetailDialog, null);
		// The fragment must be created with arguments holding a TaskId under this key. Without
		// arguments, getArguments() returns null and this line throws.
		final TaskId taskId = getArguments().getParcelable(
				"ch.teamtasks.tasks.arguments.taskId");
		this.task = taskStore.getTask(taskId);
		// A missing task leaves the view unfilled. The buttons are still wired, but onClick
		// ignores both while task is null.
		if (this.task != null) {
			detailView.showDetails(task.getTitle(), task.getNotes(),
					task.getDueDate(), task.getReminder(), defaultReminder,
					task.isCompleted());
		}

		detailView.setSecondaryClickListener(this);
		detailView.setConfirmClickListener(this);

		return detailView;
	}

	@Override
	public void onClick(View v) {
		if (v == detailView.getConfirmButton() && this.task != null) {
			// open the task in the main activity and finish the fragment
			final Intent intent = new Intent(getActivity()
					.getApplicationContext(), ActivityClasses.mainActivityClass);
			intent.putExtra("ch.teamtasks.tasks.arguments.taskId",
					task.getTaskId());
			intent.putExtra("ch.teamtasks.tasks.arguments.taskListId",
					task.getTaskListId());
			intent.putExtra("ch.teamtasks.tasks.arguments.account",
					task.getAccount());
			// Copies the extras into the data URI, so intents for different tasks are not equal
			// under Intent.filterEquals, which ignores extras.
			intent.setData(Uri.parse(intent.toURI()));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			getActivity().finish();

		} else if (v == detailView.getSecondaryButton() && this.task != null) {
			// apply the task editor's operation and finish the fragment
			final TaskEditor editor = task.newEditor();
			// The completion goes through the repository as an operation under the task's account
			// rather than by changing the task object.
			final TaskOperation operation = editor.markCompleted().toCreateOperation();
			taskStore.applyOperation(task.getAccount(), operation);
			getActivity().finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling the dialog, by back or by touching outside it, also finishes the host
		// activity.
		getActivity().finish();
	}
}
