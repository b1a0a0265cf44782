/*
 * Turns a change in the day, month or year number picker into a change of the whole date. It
 * copies the current date into the temp calendar and applies the change there, so wrapping a wheel
 * carries into the next larger field. The result is then stored, the pickers and the calendar view
 * are refreshed, and listeners are notified.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.DatePicker;
import ch.teamtasks.tasks.view.widget.NumberPicker;

import java.util.Calendar;

public final class DatePickerValueListener implements NumberPickerListener {
    final DatePicker datePicker;

    public DatePickerValueListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        DatePicker.hideImeForPickers(datePicker);

        // take care of wrapping of days and months to update greater fields
        DatePicker.getTempCalendar(datePicker).setTimeInMillis(DatePicker.getCurrentDate(datePicker).getTimeInMillis());
        if (picker == DatePicker.getDayPicker(datePicker)) {
            int maxDayOfMonth = DatePicker.getTempCalendar(datePicker).getActualMaximum(Calendar.DAY_OF_MONTH);
            // A jump from the last day to 1 counts as a wrap forward. Adding one day moves into
            // the next month, so 31 January becomes 1 February instead of going back 30 days to 1
            // January.
            if (oldVal == maxDayOfMonth && newVal == 1) {
                DatePicker.getTempCalendar(datePicker).add(Calendar.DAY_OF_MONTH, 1);
            } else if (oldVal == 1 && newVal == maxDayOfMonth) {
                DatePicker.getTempCalendar(datePicker).add(Calendar.DAY_OF_MONTH, -1);
            } else {
                // Ordinary steps add the difference; for example, 10 to 12 adds two days.
                DatePicker.getTempCalendar(datePicker).add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            }
        } else if (picker == DatePicker.getMonthPicker(datePicker)) {
            // Months follow the same wrap rule. December to January adds one month, so the year
            // advances instead of going back eleven months within the same year.
            if (oldVal == Calendar.DECEMBER && newVal == Calendar.JANUARY) {
                DatePicker.getTempCalendar(datePicker).add(Calendar.MONTH, 1);
            } else if (oldVal == Calendar.JANUARY && newVal == Calendar.DECEMBER) {
                DatePicker.getTempCalendar(datePicker).add(Calendar.MONTH, -1);
            } else {
                DatePicker.getTempCalendar(datePicker).add(Calendar.MONTH, newVal - oldVal);
            }
        } else if (picker == DatePicker.getYearPicker(datePicker)) {
            // Year picker values are absolute, so the year is set directly rather than offset.
            DatePicker.getTempCalendar(datePicker).set(Calendar.YEAR, newVal);
        } else {
            // Only this DatePicker's three pickers are handled; any other source throws.
            throw new IllegalArgumentException();
        }

        // now set the date to the adjusted one
        DatePicker.setDateClamped(datePicker, DatePicker.getTempCalendar(datePicker).get(Calendar.YEAR),
                DatePicker.getTempCalendar(datePicker).get(Calendar.MONTH),
                DatePicker.getTempCalendar(datePicker).get(Calendar.DAY_OF_MONTH));
        // Both views show the adjusted date before listeners are notified.
        DatePicker.updatePickersOf(datePicker);
        DatePicker.updateCalendarViewOf(datePicker);
        DatePicker.notifyDateChangedOf(datePicker);
    }
}
