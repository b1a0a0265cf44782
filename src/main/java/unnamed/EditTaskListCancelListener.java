/*
 * Cancel button of the task-list edit dialog: closes it without saving the title.
 */
package unnamed;

import android.view.View;

final class EditTaskListCancelListener implements View.OnClickListener {
	final EditTaskListDialog dialog;

	EditTaskListCancelListener(EditTaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
