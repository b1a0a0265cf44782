/*
 * Positive-button handler for TimeWrongDialog that closes the dialog and opens the system date and
 * time settings screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

final class OpenDateSettingsListener implements View.OnClickListener {
	final TimeWrongDialog dialog;

	OpenDateSettingsListener(TimeWrongDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
	}
}
