/*
 * Cancel button of the clear-task dialog; it only dismisses, leaving the task untouched.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final ClearTaskDialogFragment dialog;

	CancelClickListener(ClearTaskDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
