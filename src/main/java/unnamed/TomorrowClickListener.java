/*
 * Sets the calendar view to the same time one day from now and marks the tomorrow shortcut button
 * as selected.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class TomorrowClickListener implements View.OnClickListener {
    final DatePicker datePicker;

    public TomorrowClickListener(DatePicker datePicker) {
        this.datePicker = datePicker;
    }

    @Override public final void onClick(View v) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(new GregorianCalendar().getTimeInMillis());
        // Adding to DAY_OF_MONTH rolls over month and year ends, so the 31st becomes the 1st of
        // the next month.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        DatePicker.getCalendarViewOf(datePicker).setDate(tomorrow.getTimeInMillis());
        DatePicker.getTomorrowButton(datePicker).setSelected(true);
    }
}
