/*
 * Supplies one row view per week between the calendar's min and max dates. It also tracks which
 * week holds the selected date and which holds today, so each DayRowView can highlight them. init
 * derives these positions and the week count through CalendarView helpers, and selectDate updates
 * them and notifies the list. Row touches pass through a GestureDetector, so only single taps
 * select. A tapped day inside the min..max range becomes the selection and is reported back to
 * CalendarView.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import ch.teamtasks.tasks.view.widget.CalendarView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarAdapter extends BaseAdapter implements View.OnTouchListener {
    final CalendarView calendar;
    private final Context mContext;
    private GestureDetector gestureDetector;

    /**
     * Starts at the current time. selectedMonth keeps its default 0 until selectDate or
     * setSelectedMonth changes it.
     */
    private final Calendar selectedDate = Calendar.getInstance();
    private final Calendar todayDate = Calendar.getInstance();
    private int selectedMonth;
    private int weekCount;
    private int selectedPosition;
    private int todayPosition;

    public static Calendar selectedDateOf(CalendarAdapter adapter) {
        return adapter.selectedDate;
    }

    /**
     * Recomputes the selected and today positions and the week count from the calendar's current
     * min date, max date and first day of week.
     */
    public static void reinitialize(CalendarAdapter adapter) {
        adapter.init();
    }

    public CalendarAdapter(CalendarView view, Context context) {
        calendar = view;
        mContext = context;
        gestureDetector = new GestureDetector(mContext, new TapDetector(this));
        init();
    }

    private void init() {
        selectedPosition = CalendarView.getWeeksSinceMinDate(calendar, selectedDate);

        todayDate.setTimeInMillis(new GregorianCalendar().getTimeInMillis());
        todayPosition = CalendarView.getWeeksSinceMinDate(calendar, todayDate);

        weekCount = CalendarView.getWeeksSinceMinDate(calendar, CalendarView.getMaxDate(calendar));
        // Adds a row for the partial week when either end of the range does not fall on the first
        // day of the week.
        if (CalendarView.getMinDate(calendar).get(Calendar.DAY_OF_WEEK) != CalendarView.getFirstDayOfWeek(calendar) ||
            CalendarView.getMaxDate(calendar).get(Calendar.DAY_OF_WEEK) != CalendarView.getFirstDayOfWeek(calendar)) {
            weekCount++;
        }
    }

    public final void selectDate(Calendar date) {
        // Compares only day of year and year, so a different time on the same day changes nothing.
        // Today is refreshed as well, since the current day may have moved on since the last
        // refresh.
        if (date.get(Calendar.DAY_OF_YEAR) != selectedDate.get(Calendar.DAY_OF_YEAR) ||
            date.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR)) {
            selectedDate.setTimeInMillis(date.getTimeInMillis());
            selectedPosition = CalendarView.getWeeksSinceMinDate(calendar, selectedDate);
            selectedMonth = selectedDate.get(Calendar.MONTH);
            todayDate.setTimeInMillis(new GregorianCalendar().getTimeInMillis());
            todayPosition = CalendarView.getWeeksSinceMinDate(calendar, todayDate);
            notifyDataSetChanged();
        }
    }

    public final Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public final int getCount() {
        return weekCount;
    }

    @Override
    public final Object getItem(int position) {
        // Rows are built from their position alone, so no item object is exposed.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DayRowView weekView;
        // Recycled rows already carry layout params and this adapter as their touch listener, so
        // only new rows need that setup.
        if (convertView == null) {
            weekView = new DayRowView(calendar, mContext);
            weekView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            weekView.setClickable(true);
            weekView.setOnTouchListener(this);
        } else {
            weekView = (DayRowView) convertView;
        }

        // Only the selected week and today's week receive a day of week to highlight. Every other
        // row gets -1, which DayRowView treats as none.
        weekView.setWeek(position, selectedPosition == position ? selectedDate.get(Calendar.DAY_OF_WEEK) : -1,
                todayPosition == position ? todayDate.get(Calendar.DAY_OF_WEEK) : -1, selectedMonth);
        return weekView;
    }

    public final void setSelectedMonth(int month) {
        if (selectedMonth != month) {
            selectedMonth = month;
            notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns false and lets the event go on when the list is disabled or the detector has not
        // reported a single tap.
        if (!CalendarView.getListView(calendar).isEnabled() || !gestureDetector.onTouchEvent(event)) {
            return false;
        }

        DayRowView view = (DayRowView) v;
        // pickDate writes the tapped day into the calendar's shared temp date. It fails on the
        // week-number column or outside the row, and days outside min..max are ignored.
        if (view.pickDate(event.getX(), CalendarView.getTempDate(calendar))
                && !CalendarView.getTempDate(calendar).before(CalendarView.getMinDate(calendar))
                && !CalendarView.getTempDate(calendar).after(CalendarView.getMaxDate(calendar))) {
            Calendar date = CalendarView.getTempDate(calendar);
            selectDate(date);
            CalendarView.onDateSelected(calendar, date);
        }

        // Consumes every recognized tap, even one that selected nothing.
        return true;
    }

}
