/*
 * Scrolls with animation to the pager page of the stored list id. The index is looked up only when
 * run, so it matches the pages at that time.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskListId;

final class ScrollToListIdRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskListId taskListId;

  ScrollToListIdRunnable(TaskListFragment fragment, TaskListId taskListId) {
    this.fragment = fragment;
    this.taskListId = taskListId;
  }

  public final void run() {
    fragment.listsView.setPageAnimated(fragment.taskListPager.indexOfList(taskListId));
  }
}
