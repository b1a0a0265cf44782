/*
 * Dismisses the delete-task-list dialog without deleting anything when its negative button is
 * clicked.
 */
package unnamed;

import android.view.View;

final class DeleteTaskListCancelListener implements View.OnClickListener
{
	final DeleteTaskListDialog dialog;

	DeleteTaskListCancelListener(DeleteTaskListDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
