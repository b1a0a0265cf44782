/*
 * Callback for a click on a task row, fired by TaskListPager.
 */
package unnamed;

public interface TaskClickListener {
	public abstract void onTaskClicked(Task task);
}
