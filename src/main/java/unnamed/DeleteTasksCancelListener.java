/*
 * Dismisses the delete-tasks dialog without deleting anything when its negative button is clicked.
 */
package unnamed;

import android.view.View;

final class DeleteTasksCancelListener implements View.OnClickListener
{
	final DeleteTasksDialog dialog;

	DeleteTasksCancelListener(DeleteTasksDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
