package unnamed;

import android.widget.CompoundButton;

import ch.teamtasks.tasks.preferences.ReminderTimePickerPreference;

/**
 * A listener that toggles the time picker when the checkbox is checked or unchecked.
 */
public final class ReminderTimeToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ReminderTimePickerPreference preference;

	public ReminderTimeToggleListener(ReminderTimePickerPreference preference) {
		this.preference = preference;
	}

	/**
	 * Enables or disables the time picker.
	 *
	 * @param buttonView  the checkbox that has been changed
	 * @param isChecked true when the checkbox is checked
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the time picker editable only while the box is checked; unchecking disables it
		// without changing the chosen time.
		ReminderTimePickerPreference.getTimePicker(preference).setEnabled(isChecked);
	}
}
