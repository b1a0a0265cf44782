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
    // Without saved state only the page callback at the end runs.
    if (fragment.savedState != null) {
      TaskListId taskListId = fragment.savedState.getParcelable("ch.teamtasks.tasks.arguments.taskListId");
      if(taskListId != null) {
        // Shown first so getCurrentTaskListId below reflects the restored list.
        fragment.showTaskList(taskListId, false);
      }

      ArrayList<Integer> checkedItems = fragment.savedState.getIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems");
      TaskListId currentList = fragment.getCurrentTaskListId();
      // Checked items apply only once the adapter has loaded and a list is current.
      if (checkedItems != null && fragment.listsAdapter.isLoaded() && currentList != null) {
        fragment.listsAdapter.setCheckedItems(checkedItems, currentList);
      }

      boolean isSelected = fragment.savedState.getBoolean("ch.teamtasks.tasks.arguments.isSelected", false);
      if(isSelected) {
        // A restored selection reopens action mode; otherwise stale checks are cleared.
        fragment.getSherlockActivity().startActionMode(fragment);
      }else {
        fragment.listsAdapter.clearChecked();
      }

      boolean isMultipleAdd = fragment.savedState.getBoolean("ch.teamtasks.tasks.arguments.isMultipleAdd", false);
      if(isMultipleAdd) {
        fragment.startInput("");
        // May be null if no date was saved; the action mode then reports with the current date.
        fragment.multipleAddDate = (Date)fragment.savedState.getSerializable("ch.teamtasks.tasks.arguments.multipleAddDate");
      }

      fragment.onArgumentsRestored();
    }

    // Runs even without saved state so the page-dependent UI matches the current item.
    fragment.onPageChanged(fragment.listsView.getCurrentItem());
  }
}
