/*
 * Swaps one updated list into the pager and redraws the page indicator. While the fragment is
 * still attached, it also passes the fragment's full set of lists to the activity.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

final class ReplaceListRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskList taskList;

  ReplaceListRunnable(TaskListFragment fragment, TaskList taskList) {
    this.fragment = fragment;
    this.taskList = taskList;
  }

  public final void run() {
    fragment.taskListPager.replaceTaskList(taskList);
    fragment.listsView.invalidateIndicator();
    MainActivity activity = (MainActivity) fragment.getActivity();
    if(activity != null) {
      activity.setTaskLists(fragment.taskLists);
    }
  }
}
