/*
 * Brings the page of the task's list into view with an animated scroll, looked up by list id when
 * run.
 */
package unnamed;

final class ScrollToTaskRunnable implements Runnable {
  final TaskListFragment fragment;
  final Task task;

  ScrollToTaskRunnable(TaskListFragment fragment, Task task) {
    this.fragment = fragment;
    this.task = task;
  }

  public final void run() {
    fragment.listsView.setPageAnimated(fragment.taskListPager.indexOfList(task.getTaskListId()));
  }
}
