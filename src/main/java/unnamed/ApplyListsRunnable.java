/*
 * Applies a freshly loaded set of task lists to the fragment. It stores them, refreshes the pager
 * with the checked items and re-selects the page of the given list. It then refreshes the
 * indicator, the menu and the activity's copy of the lists.
 */
package unnamed;

import android.annotation.SuppressLint;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.TaskListsView;

import java.util.List;

final class ApplyListsRunnable implements Runnable {
  final TaskListFragment fragment;
  final List items;
  final List checkedItems;
  final TaskListId taskListId;

  ApplyListsRunnable(TaskListFragment fragment, List items, List checkedItems, TaskListId taskListId) {
    this.fragment = fragment;
    this.items = items;
    this.checkedItems = checkedItems;
    this.taskListId = taskListId;
  }

  @SuppressLint("NewApi") public final void run() {
    fragment.taskLists = items;
    fragment.taskListPager.updateTaskLists(items, checkedItems);
    int pos = fragment.taskListPager.indexOfList(taskListId);
    // When the given list is no longer present, the view's current page is used instead. Either
    // index is then passed through clamp with the new page count.
    if(pos == -1) {
      pos = fragment.listsView.getCurrentItem();
    }
    TaskListsView view = fragment.listsView;
    pos = TaskListFragment.clamp(pos, fragment.taskListPager.getCount());
    view.setPage(pos);
    fragment.listsView.invalidateIndicator();
    fragment.onPageSelected(pos);

    fragment.getSherlockActivity().invalidateOptionsMenu();

    ((MainActivity)fragment.getActivity()).setTaskLists(fragment.taskLists);
  }
}
