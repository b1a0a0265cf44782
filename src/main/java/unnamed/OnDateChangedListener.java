package unnamed;

import ch.teamtasks.tasks.view.widget.DatePicker;

/**
 * Told the picker's new date; month is zero-based, as Calendar.MONTH.
 */
public interface OnDateChangedListener {
    void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
}
