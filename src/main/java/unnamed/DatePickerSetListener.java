/*
 * Positive-button handler that passes the picker's current year, month and day to applyDate, then
 * closes the dialog.
 */
package unnamed;

import android.view.View;

final class DatePickerSetListener implements View.OnClickListener {
	final DatePickerDialogFragment owner;

	DatePickerSetListener(DatePickerDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.applyDate(owner.datePicker.getYear(), owner.datePicker.getMonth(), owner.datePicker.getDayOfMonth());
		owner.dismiss();
	}
}
