/*
 * Sets the calendar view to exactly one week from now and marks the next-week shortcut button as
 * selected.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class NextWeekClickListener implements View.OnClickListener {
    final DatePicker datePicker;

    public NextWeekClickListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override public final void onClick(View v) {
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setTimeInMillis(new GregorianCalendar().getTimeInMillis());
        // Adding a WEEK_OF_YEAR rolls over month and year, so a day in a year's last week lands in
        // the next year.
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);

        DatePicker.getCalendarViewOf(datePicker).setDate(nextWeek.getTimeInMillis());
        DatePicker.getNextWeekButton(datePicker).setSelected(true);
    }
}
