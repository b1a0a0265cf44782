/*
 * Shows the platform time picker and sends the chosen hour and minute to MainActivity as a new
 * ReminderTime. The picker starts at the reminder time passed in the arguments or, when parsing
 * yields null, at the scheduler's default reminder.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import ch.teamtasks.tasks.MainActivity;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class TimePickerDialogFragment extends SherlockDialogFragment implements TimePickerDialog.OnTimeSetListener {
	private ReminderTime reminder;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		// A null result from parse triggers the fallback, so reminder is always set before
		// onCreateDialog reads it.
		reminder = ReminderTime.parse(getArguments().getString("ch.teamtasks.tasks.arguments.reminder"), null);
		if (reminder == null) {
			ServiceLocator component = new ServiceLocator(getActivity().getApplicationContext());
			reminder = component.getReminderScheduler().getDefaultReminder();
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle state) {
		// The dialog uses 24-hour mode when the device's time format setting asks for it.
		return new TimePickerDialog(getActivity(), this, reminder.getHour(), reminder.getMinute(),
                DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public final void onTimeSet(TimePicker timePicker, int hour, int min) {
		((MainActivity)getActivity()).setReminder(new ReminderTime(hour, min));
	}
}
