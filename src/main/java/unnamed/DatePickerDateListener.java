/*
 * Applies a date chosen in the calendar view to the picker through setDateClamped. It then
 * refreshes the number pickers and the shortcut buttons, and it notifies last.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.DatePicker;

public final class DatePickerDateListener implements DateChangeListener {
    final DatePicker datePicker;

    public DatePickerDateListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override public final void onDateChanged(int year, int month, int day) {
        DatePicker.setDateClamped(datePicker, year, month, day);
        DatePicker.updatePickersOf(datePicker);
        datePicker.updateShortcutButtons();
        DatePicker.notifyDateChangedOf(datePicker);
    }
}
