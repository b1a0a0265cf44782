/*
 * Animates the lists view to the page of the list that holds the given task, using the task's list
 * id.
 */
package unnamed;

final class ScrollToTaskPositionRunnable implements Runnable {
  final TaskListFragment fragment;
  final Task task;

  ScrollToTaskPositionRunnable(TaskListFragment fragment, Task task) {
    this.fragment = fragment;
    this.task = task;
  }

  public final void run() {
    fragment.listsView.setPageAnimated(fragment.taskListPager.indexOfList(task.getTaskListId()));
  }
}
