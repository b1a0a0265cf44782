/*
 * Edits an existing task and writes the changes back through the repository. save compares the
 * detail view with the loaded task. Changed fields produce an edit operation and an onTaskUpdated
 * call, and a different selected list produces a move applied to the accounts of both lists. Each
 * menu action clears the inherited saveOnStop flag before leaving the fragment or opening the
 * delete dialog.
 */
package unnamed;

import com.google.common.collect.Sets;

import android.accounts.Account;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.TaskDetailView;

import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;
import java.util.HashSet;

public final class EditTaskFragment extends TaskDetailFragment {
	public static String TAG = "TaskDetailFragment";
	private int detailPadding;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailPadding = getResources().getDimensionPixelSize(DimenIds.viewTwelve);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TaskDetailView detailView = (TaskDetailView)super.onCreateView(inflater, container, savedInstanceState);
		// Uses zero for the first column width and the padding read in onCreate for the second.
		detailView.setColumnWidths(0, detailPadding);
		return detailView;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.menuSave) {
			// Saves without the toast before the fragment is popped.
			save(false);
			this.saveOnStop = false;
			((MainActivity)getActivity()).popDetailFragment(false);
			return true;
		} else if (item.getItemId() == ViewIds.menuDiscard) {
			this.saveOnStop = false;
			((MainActivity)getActivity()).popDetailFragment(false);
			return true;
		} else if (item.getItemId() == ViewIds.menuDelete) {
			this.saveOnStop = false;
			((MainActivity)getActivity()).showClearTaskDialog(this.taskId);
			return true;
		}
		return false;
	}

	@Override
	protected final void save(boolean showSaveMessage) {
		TaskList selectedTaskList = detailView.getSelectedValue();
		// hasChanges(false) also counts a list change, so this block runs for field edits, list
		// moves or both; hasChanges(true) then picks out field edits alone.
		if (selectedTaskList != null && hasChanges(false)) {
			if (hasChanges(true)) {
				TaskEditor taskEditor = fillTask(this.task.newEditor());
				repository.applyOperation(task.getAccount(), taskEditor.toCreateOperation());
				((MainActivity)getActivity()).onTaskUpdated(taskEditor.buildTask());
			}
			if (!taskListId.equals(selectedTaskList.getTaskListId())) {
				TaskOperation moveOperation = task.newEditor().toMoveOperation(selectedTaskList.getTaskListId());
				// When both accounts are equal, the set holds a single entry.
				HashSet<Account> accounts = Sets.newHashSet(new Account[]{
						task.getAccount(),
						selectedTaskList.getAccount()
				});
				((MainActivity)getActivity()).moveTask(task, selectedTaskList.getTaskListId());
				// This is applied after moveTask has already notified the activity.
				repository.applyOperations(accounts, Arrays.asList(new TaskOperation[]{moveOperation}));
			}
			if (showSaveMessage) {
				Toast.makeText(getActivity(), StringIds.taskSaved, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * True when any field in the view differs from the task. Empty and null strings count as
	 * equal, ignoreTaskList skips the list comparison, and a null task always gives false.
	 */
	private boolean hasChanges(boolean ignoreTaskList) {
		return this.task != null
			&& (!stringsEqualIgnoreEmpty(task.getTitle(), this.detailView.getTitle())
			|| !stringsEqualIgnoreEmpty(task.getNotes(), this.detailView.getNotes()) 
			|| task.isCompleted() != this.detailView.isCompleted() 
			|| !objectsEqual(date, task.getDueDate())
			|| !(ignoreTaskList || task.getTaskListId().equals(this.detailView.getSelectedValue().getTaskListId())) 
			|| !objectsEqual(task.getReminder(), reminder));
	}


	/**
	 * Treats "" like null: ("", null) and (null, null) are equal, while ("a", "") is not.
	 */
	private static boolean stringsEqualIgnoreEmpty(String s1, String s2) {
		if (s1 != null && "".equals(s1))
			s1 = null;
		if (s2 != null && "".equals(s2))
			s2 = null;
		if (s1 == s2)
			return true;
		if ((s1 == null && s2 != null) || (s1 != null && s2 == null))
			return false;
		return s1.equals(s2);
	}

	/**
	 * Null-safe equality: two nulls are equal, and one null against a value is not.
	 */
	private static boolean objectsEqual(Object o1, Object o2) {
		if (o1 == o2)
			return true;
		if ((o1 == null && o2 != null) || (o1 != null && o2 == null))
			return false;
		return o1.equals(o2);
	}

	public final TaskId getTaskId() {
		return this.task != null ? task.getTaskId() : null;
	}

	/**
	 * Takes only the completion state from updatedTask and rebuilds the held task with it, keeping
	 * the held task's other fields; a null argument changes nothing.
	 */
	public final void setTaskCompleted(Task updatedTask) {
		if (updatedTask != null) {
			boolean completed = updatedTask.isCompleted();
			if (completed) {
				this.task = task.newEditor().markCompleted().buildTask();
			} else {
				this.task = task.newEditor().markIncomplete().buildTask();
			}
			this.detailView.setCompleted(completed);
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutIds.taskDetailFragment;
	}
}
