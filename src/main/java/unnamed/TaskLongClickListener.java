/*
 * Callback for a long click on a task row, fired by TaskListPager.
 */
package unnamed;

public abstract interface TaskLongClickListener {
	public abstract void onTaskLongClicked(Task task);
}
