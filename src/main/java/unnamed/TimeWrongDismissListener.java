/*
 * Negative-button handler that only closes TimeWrongDialog; the ignore setting stays as the
 * checkbox already saved it.
 */
package unnamed;

import android.view.View;

final class TimeWrongDismissListener implements View.OnClickListener {
	final TimeWrongDialog dialog;

	TimeWrongDismissListener(TimeWrongDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
