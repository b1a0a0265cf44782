/*
 * Cancel button of the date picker dialog: tells the MainActivity host about the cancel first,
 * then closes the dialog.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.MainActivity;

final class DatePickerCancelListener implements View.OnClickListener {
	final DatePickerDialogFragment owner;

	DatePickerCancelListener(DatePickerDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((MainActivity)owner.getActivity()).onDatePickerCancelled();
		owner.dismiss();
	}
}
