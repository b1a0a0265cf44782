/*
 * Passes the detail form's task, fetched again from the list fragment's repository by its id, to
 * the detail fragment's setTaskCompleted.
 */
package unnamed;

final class ReloadDetailTaskRunnable implements Runnable {
  final TaskListFragment fragment;
  final EditTaskFragment detailFragment;

  ReloadDetailTaskRunnable(TaskListFragment fragment, EditTaskFragment detailFragment) {
    this.fragment = fragment;
    this.detailFragment = detailFragment;
  }

  public final void run() {
    detailFragment.setTaskCompleted(fragment.repository.getTask(detailFragment.getTaskId()));
  }
}
