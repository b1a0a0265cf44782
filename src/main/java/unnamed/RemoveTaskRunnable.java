/*
 * Delayed step of removing a task from the completed list: when run, it removes the task from the
 * fragment's adapter.
 */
package unnamed;

final class RemoveTaskRunnable implements Runnable {
	final CompletedTasksFragment fragment;
	final Task task;

	RemoveTaskRunnable(CompletedTasksFragment fragment, Task task) {
		this.fragment = fragment;
		this.task = task;
	}

	@Override
	public final void run() {
		fragment.adapter.removeTask(task);
	}
}
