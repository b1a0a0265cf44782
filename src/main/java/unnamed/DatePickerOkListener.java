package unnamed;

import android.view.View;

import ch.teamtasks.tasks.MainActivity;

final class DatePickerOkListener implements View.OnClickListener {
	final DatePickerDialogFragment owner;

	DatePickerOkListener(DatePickerDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((MainActivity)owner.getActivity()).onDatePickerCancelled();
		owner.dismiss();
	}
}
