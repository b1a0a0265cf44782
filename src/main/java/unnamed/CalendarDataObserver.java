/*
 * Passes adapter change notifications to the calendar's date change listener. It sends the year,
 * the zero-based month and the day of month of the adapter's selected date, and it does nothing
 * when no listener is set.
 */
package unnamed;

import android.database.DataSetObserver;

import ch.teamtasks.tasks.view.widget.CalendarView;

import java.util.Calendar;

public final class CalendarDataObserver extends DataSetObserver {
    final CalendarView calendar;

    public CalendarDataObserver(CalendarView view) {
        calendar = view;
    }

    @Override public final void onChanged() {
        if (CalendarView.getOnDateChangeListener(calendar) != null) {
            Calendar selectedDate = CalendarView.getWeekAdapter(calendar).getSelectedDate();
            CalendarView.getOnDateChangeListener(calendar).onDateChanged(selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        }
    }
}
