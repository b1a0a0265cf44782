package unnamed;

import android.view.View;

import ch.teamtasks.tasks.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DeleteTasksConfirmListener implements View.OnClickListener
{
	final DeleteTasksDialog dialog;

	DeleteTasksConfirmListener(DeleteTasksDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Builds one delete operation per task, so they are applied together as one batch.
		List<TaskOperation> operations = new ArrayList<TaskOperation>();
		for (Task task : dialog.tasks)
		{
			operations.add(task.newEditor().toDeleteOperation());
		}
		
		// The account set holds only the first task's account. With no tasks left there is
		// nothing to delete.
		if (!dialog.tasks.isEmpty())
			dialog.taskService.applyOperations(Collections.singleton(dialog.tasks.get(0).getAccount()), operations);
		
		// The host must be a MainActivity, or this cast throws.
		final MainActivity activity = (MainActivity) dialog.getActivity();
		activity.showTasks(dialog.tasks);
		
		dialog.dismiss();
	}
}
