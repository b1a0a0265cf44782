/*
 * Callback for a task's check box changing, fired by TaskListPager.
 */
package unnamed;

public interface TaskCheckedListener {
	public abstract void onTaskChecked(Task task, boolean isChecked);
}
