/*
 * Animates the lists view to the page showing the given list id. The page is looked up in the
 * pager when the runnable runs, not when it is made.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskListId;

final class ScrollToCurrentListRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskListId taskListId;

  ScrollToCurrentListRunnable(TaskListFragment fragment, TaskListId taskListId) {
    this.fragment = fragment;
    this.taskListId = taskListId;
  }

  public final void run() {
    fragment.listsView.setPageAnimated(fragment.taskListPager.indexOfList(taskListId));
  }
}
