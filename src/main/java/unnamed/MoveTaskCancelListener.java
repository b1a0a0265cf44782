/*
 * Dismisses the move dialog without moving any task when cancel is clicked.
 */
package unnamed;

import android.view.View;

final class MoveTaskCancelListener implements View.OnClickListener
{
	final MoveTaskDialog dialog;

	MoveTaskCancelListener(MoveTaskDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
