package unnamed;

import java.util.Comparator;
import java.util.Date;

/**
 * Compares {@link Task} values by their due date.
 * <p/>
 * The tasks are compared by the reminder time at which they are due.
 *
 * @see ReminderScheduler#getDueDate(Task, ReminderTime)
 */
final class ReminderDueComparator implements Comparator {

    final ReminderScheduler scheduler;
    private final ReminderTime defaultReminder;

    /**
     * Constructor.
     *
     * @param scheduler  the ReminderScheduler that created this comparator.
     * @param defaultReminder the ReminderTime that should be used when the task does not have a specific ReminderTime assigned.
     */
    public ReminderDueComparator(ReminderScheduler scheduler, ReminderTime defaultReminder) {
        this.scheduler = scheduler;
        this.defaultReminder = defaultReminder;
    }

    /**
     * Compares two tasks by their trigger time.
     *
     * @param t1 the first task to compare
     * @param t2 the second task to compare
     * @return a negative integer, zero, or a positive integer as the assigned Date of t1 is before, equal to, or after the assigned date of t2.
     * @see Date#compareTo(java.util.Date)
     */
    @Override
    public final int compare(Object t1, Object t2) {
        Task task1 = (Task)t1;
        Task task2 = (Task)t2;

        // Same choice as getDueDate: the task's own reminder, else the default.
        ReminderTime reminder1 = task1.getReminder() != null ? task1.getReminder() : defaultReminder;
        ReminderTime reminder2 = task2.getReminder() != null ? task2.getReminder() : defaultReminder;

        // Dates are resolved anew on every comparison; fixed-date reminders sort by their fixed
        // date.
        Date dueDate1 = reminder1.resolveDate(task1.getDueDate());
        Date dueDate2 = reminder2.resolveDate(task2.getDueDate());

        // Equal due dates give 0, and Collections.sort is stable, so such tasks keep their
        // repository order.
        return dueDate1.compareTo(dueDate2);
    }
}
