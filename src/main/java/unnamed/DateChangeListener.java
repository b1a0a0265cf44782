package unnamed;

/**
 * Simple callback interface for {@link ch.teamtasks.tasks.view.widget.CalendarView} to alert the
 * client when the user changes the displayed date.
 */
public interface DateChangeListener {

    /**
     * Month is zero-based, as Calendar.MONTH, in the callers of this package.
     */
    void onDateChanged(int year,
                                  int month,
                                  int day);
}
