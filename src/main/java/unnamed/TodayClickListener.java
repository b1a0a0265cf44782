/*
 * Sets the calendar view to the current moment and marks the today shortcut button as selected.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.DatePicker;

import java.util.GregorianCalendar;

public final class TodayClickListener implements View.OnClickListener {
    final DatePicker datePicker;

    public TodayClickListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override public final void onClick(View v) {
        // Includes the time of day; setDate receives it unchanged.
        long currentTime = new GregorianCalendar().getTimeInMillis();
        DatePicker.getCalendarViewOf(datePicker).setDate(currentTime);
        DatePicker.getTodayButton(datePicker).setSelected(true);
    }
}
