/*
 * Cancel-button handler that closes the sort dialog and leaves the sort order unchanged.
 */
package unnamed;

import android.view.View;

final class SortModeDismissListener implements View.OnClickListener {
	final SortModeDialogFragment dialog;

	SortModeDismissListener(SortModeDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		//we want to dismiss the Dialog
		dialog.dismiss();
	}
}
