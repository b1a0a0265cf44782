/*
 * Restores state kept in the fragment's saved arguments: the selected list, the checked rows, the
 * selection action mode, and multiple-add mode with its date. Whether or not anything was saved,
 * it ends by reporting the current page as selected.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.Date;

final class RestoreArgumentsRunnable implements Runnable {
  final TaskListFragment fragment;

  RestoreArgumentsRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    if (fragment.savedArguments != null) {
      TaskListId taskListId = fragment.savedArguments.getParcelable("ch.teamtasks.tasks.arguments.taskListId");
      if(taskListId != null) {
        // The list is selected first so that the current list id read below is the restored one.
        fragment.selectTaskList(taskListId, false);
      }

      ArrayList<Integer> checkedItems = fragment.savedArguments.getIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems");
      TaskListId currentList = fragment.getCurrentTaskListId();
      // Checked rows are applied only when the pager has views and a list is current; otherwise
      // they are dropped.
      if (checkedItems != null && fragment.taskListPager.hasViews() && currentList != null) {
        fragment.taskListPager.setCheckedPositions(checkedItems, currentList);
      }

      boolean isSelected = fragment.savedArguments.getBoolean("ch.teamtasks.tasks.arguments.isSelected", false);
      if(isSelected) {
        // The fragment itself serves as the callback for the selection action mode.
        fragment.getSherlockActivity().startActionMode(fragment);
      }else {
        fragment.clearCheckedItems();
      }

      boolean isMultipleAdd = fragment.savedArguments.getBoolean("ch.teamtasks.tasks.arguments.isMultipleAdd", false);
      if(isMultipleAdd) {
        fragment.startAdding("");
        // May be null if no date was saved; the date picker then opens on the current date.
        fragment.multipleAddDate = (Date)fragment.savedArguments.getSerializable("ch.teamtasks.tasks.arguments.multipleAddDate");
      }

      // Restored once: a later resume does not apply the saved state again.
      fragment.savedArguments = null;
    }

    fragment.onPageSelected(fragment.listsView.getCurrentItem());
  }
}
