/*
 * Adds the stored task to the stored adapter when run, passing true as addTask's second argument.
 */
package unnamed;

final class ShowTaskRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskListAdapter adapter;
  final Task task;

  ShowTaskRunnable(TaskListFragment fragment, TaskListAdapter adapter, Task task) {
    this.fragment = fragment;
    this.adapter = adapter;
    this.task = task;
  }

  public final void run() {
    adapter.addTask(task, true);
  }
}
