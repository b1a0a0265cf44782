/*
 * Animates to the page of the given list, found by its id in the pager at the time the runnable
 * runs.
 */
package unnamed;

final class ScrollToListRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskList taskList;

  ScrollToListRunnable(TaskListFragment fragment, TaskList taskList) {
    this.fragment = fragment;
    this.taskList = taskList;
  }

  public final void run() {
    fragment.listsView.setPageAnimated(fragment.taskListPager.indexOfList(taskList.getTaskListId()));
  }
}
