/*
 * Runs the action mode for adding tasks in the list fragment. Creating the mode inflates its menu
 * and hands the mode to the fragment. The two menu items either add the typed text or hide the
 * keyboard and open a date picker. Closing the mode adds any text still in the field, then stops
 * adding mode.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

final class ActionModeCallback implements ActionMode.Callback {
  final TaskListFragment fragment;

  ActionModeCallback(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return true;
  }

  public final void onDestroyActionMode(ActionMode mode) {
    // Pending input is added before stopAdding, so text typed but not yet confirmed is kept when
    // the mode closes.
    fragment.addTaskFromInput(fragment.addEditText);
    fragment.stopAdding(false);
  }

  public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
    MenuInflater inflater = mode.getMenuInflater();
    inflater.inflate(MenuIds.actionModeAdd, menu);
    // The mode is stored on the fragment so that the fragment's other code can reach the running
    // mode.
    fragment.actionMode = mode;
    return true;
  }

  public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    if (item.getItemId() == ViewIds.actionAddTask) {
      fragment.addTaskFromInput(fragment.addEditText);
      // Nothing here finishes the mode, so it stays open after a task is added.
      return true;
    } else if (item.getItemId() == ViewIds.actionDone) {
      // Hides the keyboard, then opens the date picker on the multiple-add date when one was set,
      // otherwise on today; its cancel button then removes the date or keeps none.
      fragment.scheduleHideKeyboard();
      if(fragment.multipleAddDate != null) {
        ((MainActivity)fragment.getActivity()).showDatePicker(fragment.multipleAddDate, fragment.getString(StringIds.removeDate));
      }else {
        ((MainActivity)fragment.getActivity()).showDatePicker(new Date(), fragment.getString(StringIds.noDate));
      }
      return true;
    }

    // false reports any other item as not handled here.
    return false;
  }
}
