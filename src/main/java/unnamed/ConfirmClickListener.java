/*
 * Confirm button of the clear-task dialog: deletes the task through the dialog, then closes it.
 */
package unnamed;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final ClearTaskDialogFragment dialog;

	ConfirmClickListener(ClearTaskDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.clearTask();
		dialog.dismiss();
	}
}
