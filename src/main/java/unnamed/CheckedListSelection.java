/*
 * Reads and changes which rows of a ListView are checked, translating between list row positions
 * and task indexes. When oneBased is true, every method shifts by one in the matching direction:
 * row 1 is task index 0. Both select methods uncheck the previously checked rows, so a single row
 * ends up checked. They also latch selectionMade to true, which is reported through
 * SelectionState.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.widget.ListView;

import ch.teamtasks.tasks.data.TaskId;

import java.util.ArrayList;

public final class CheckedListSelection implements SelectionState {
	/**
	 * Set by either select method and never reset to false here.
	 */
	boolean selectionMade;
	final boolean oneBased;

	public CheckedListSelection(boolean oneBased) {
		this.oneBased = oneBased;
	}

	/**
	 * Only entries whose stored value is true are unchecked; entries already false are left as
	 * they are.
	 */
	public static void clearChecked(ListView listView) {
		SparseBooleanArray itemsChecked = listView.getCheckedItemPositions();
		for (int i = 0; i < itemsChecked.size(); i++) {
			if (itemsChecked.valueAt(i)) {
				listView.setItemChecked(itemsChecked.keyAt(i), false);
			}
		}
	}

	public final ArrayList<Integer> getCheckedPositions(ListView listView) {
		ArrayList<Integer> clickedPositions = new ArrayList<>();
		SparseBooleanArray itemsChecked = listView.getCheckedItemPositions();
		for (int i = 0; i < itemsChecked.size(); i++) {
			if (itemsChecked.valueAt(i)) {
				int pos = itemsChecked.keyAt(i);
				// Example: with oneBased, checked row 3 is reported as task index 2.
				if (oneBased) pos--;
				clickedPositions.add(pos);
			}
		}
		return clickedPositions;
	}

	public final void setCheckedPositions(ListView listView, ArrayList<Integer> positions) {
		for (Integer i : positions) {
			listView.setItemChecked(oneBased ? i + 1 : i, true);
		}
	}

	public final void selectTaskItem(TaskListAdapter adapter, ListView listView, Task task) {
		selectionMade = true;
		int index = this.getItemPosition(adapter, task);
		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
		// Clears every currently checked row before checking the target, so a single row is
		// checked afterwards.
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.valueAt(i)) {
				int pos = checkedItems.keyAt(i);
				listView.setItemChecked(pos, false);
			}
		}
		listView.setItemChecked(index, true);
	}

	public final void selectTaskById(TaskListAdapter adapter, ListView listView, TaskId taskId) {
		this.selectionMade = true;
		int index = 0;
		boolean found = false;
		// Searches only the first group of the adapter; adapter.groups must be non-empty, or
		// get(0) throws.
		for (Task task : adapter.groups.get(0).tasks) {
			if (task.getTaskId().equals(taskId)) {
				found = true;
				break;
			}
			index++;
		}
		// -1 when the task is not in the first group
		if (!found)
			index = -1;
		else if (this.oneBased)
			index++;
		clearChecked(listView);
		listView.setItemChecked(index, true);
	}

	@Override
	public final boolean isSelectionMade() {
		return this.selectionMade;
	}

	/**
	 * Takes the adapter's index of the task and adds one when oneBased; for example, index 4
	 * becomes row 5.
	 */
	final int getItemPosition(TaskListAdapter adapter, Task task) {
		final int index = adapter.indexOfTask(task);
		return oneBased ? index + 1 : index;
	}
}
