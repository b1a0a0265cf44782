/*
 * Applies a delete operation for the dialog's task list under that list's account, then dismisses
 * the dialog.
 */
package unnamed;

import android.view.View;

final class DeleteTaskListConfirmListener implements View.OnClickListener
{
	final DeleteTaskListDialog dialog;

	DeleteTaskListConfirmListener(DeleteTaskListDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		// A null list, one not found when the dialog was created, skips the deletion but the
		// dialog still closes.
		if (dialog.taskList != null)
		{
			TaskOperation operation = dialog.taskList.newEditor().toDeleteOperation();
			dialog.taskService.applyOperation(dialog.taskList.getAccount(), operation);
		}
		dialog.dismiss();
	}
}
