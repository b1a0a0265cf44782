package unnamed;

import java.util.Comparator;
import java.util.Date;

/** Sorts primarily by due date, secondarily by due time. */
public final class DueDateComparator implements Comparator {
	private ReminderTime defaultReminder;

    @Override
	public final int compare(final Object obj1, final Object obj2) {
		Task task1 = (Task) obj1;
		Task task2 = (Task) obj2;
		Date dueDate1 = task1.getDueDate();
		Date dueDate2 = task2.getDueDate();
		if (task1.isCompleted()) {
			dueDate1 = TaskListAdapter.completedSentinel;
		} else if (dueDate1 == null){
			dueDate1 = TaskListAdapter.noDueSentinel;
		}
		if (task2.isCompleted()) {
			dueDate2 = TaskListAdapter.completedSentinel;
		} else if (dueDate2 == null) {
			dueDate2 = TaskListAdapter.noDueSentinel;
		}
		
		// Completed tasks sort after undated ones, which sort after every dated one. Equal dates
		// compare by reminder time, except the two sentinels, which return 0 so a stable sort
		// keeps input order.
		int cmpDay = dueDate1.compareTo(dueDate2);
		
		// when both tasks are at the same day
		if (cmpDay == 0) {
			// when tasks are just completed or have just no due date, dont sort by time (rather keep whatever default order we have got)
			if (dueDate1.equals(TaskListAdapter.noDueSentinel) || dueDate2.equals(TaskListAdapter.completedSentinel)) return 0;
			
			// otherwise compare the reminder times
			ReminderTime remind1 = task1.getReminder() == null ? defaultReminder : task1.getReminder();
			ReminderTime remind2 = task2.getReminder() == null ? defaultReminder : task2.getReminder();
			return remind1.compareTime(remind2);
		} else {
			return cmpDay;
		}
	}

    public DueDateComparator(final ReminderTime defaultReminder) {
		this.defaultReminder = defaultReminder;
	}
}
