/*
 * Removes completed tasks from the adapter it was created with, at the moment it runs rather than
 * when it is created.
 */
package unnamed;

final class RemoveCompletedTasksRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskListAdapter adapter;

  RemoveCompletedTasksRunnable(TaskListFragment fragment, TaskListAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  public final void run() {
     adapter.removeCompletedTasks();
  }
}
