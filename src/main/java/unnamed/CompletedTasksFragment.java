/*
 * Lists the hidden completed tasks of one task list and lets the user reopen them.
 * LoadCompletedTasksTask fills the list in the background. It reloads whenever a data change names
 * this list. Unchecking a row removes it after a short delay and stores the task as incomplete.
 * Tapping a row selects it and opens its detail. Checked rows survive recreation through the saved
 * state, and the change listener is registered per view and removed with it.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.BlockLayoutListView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.util.Set;

public final class CompletedTasksFragment extends BannerFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DataChangeListener {
	private static final String ARG_TASK_LIST_ID = "ch.teamtasks.tasks.arguments.taskListId";
	private static final String ARG_CHECKED_ITEMS = "ch.teamtasks.tasks.arguments.checkedItems";

	public static String TAG = "CompletedTasksFragment";
	private TaskRepository repository;
	private ListenerRegistry taskChangeNotifier;
	private BlockLayoutListView listView;
	private ServiceLocator serviceLocator;

	TaskListAdapter adapter;
	/**
	 * Checked row positions, restored from the saved state before the first load.
	 */
	private CheckedListSelection checkedItems = new CheckedListSelection(false);
	TaskList taskList;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serviceLocator = new ServiceLocator(getActivity().getApplicationContext());
		repository = serviceLocator.getTaskService();
		taskChangeNotifier = serviceLocator.getChangeDispatcher();
		TaskListId taskListId = getArguments().getParcelable(ARG_TASK_LIST_ID);
		taskList = repository.getTaskList(taskListId);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paired with the removal in onDestroyView, so each created view adds exactly one
		// registration.
		taskChangeNotifier.addListener(this);
		View root = inflater.inflate(LayoutIds.completedTasksLayout, null);
		listView = (BlockLayoutListView) root.findViewById(ViewIds.taskListView);
		adapter = new AnimatedTaskListAdapter(getActivity(), this, this, null, false,
				SortOrder.CompletedDate, ServiceLocator.getPlatformCompat(),
				null, null, checkedItems, true, false, listView);
		listView.setAdapter(adapter);
		if (savedInstanceState != null) {
			checkedItems.selectionMade = true;
			checkedItems.setCheckedPositions(listView, savedInstanceState.getIntegerArrayList(ARG_CHECKED_ITEMS));
		}
		// The load runs off the UI thread; the adapter stays empty until its result arrives.
		new LoadCompletedTasksTask(this).execute(taskList.getTaskListId());
		return root;
	}

	@Override
	public final void onDestroyView() {
		taskChangeNotifier.removeListener(this);
		super.onDestroyView();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		if (listView != null) {
			// Skipped when no view exists, since the positions are read from the list view.
			outState.putIntegerArrayList(ARG_CHECKED_ITEMS, checkedItems.getCheckedPositions(listView));
		}
		super.onSaveInstanceState(outState);
	}

	public final void clearSelection() {
		CheckedListSelection.clearChecked(listView);
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean checked) {
		Task task = (Task) view.getTag();
		if (task != null) {
			// Only unchecking acts; checking a completed row changes nothing here.
			if (!checked) {
				// The row is removed and an open detail closed before the incomplete state is
				// stored.
				removeTaskFromList(task);
				((MainActivity) getActivity()).popDetailFragment(false);
				// The task is written back with the incomplete mark through a create operation for
				// this list's account.
				TaskEditor editor = task.newEditor().markIncomplete();
				repository.applyOperation(taskList.getAccount(), editor.toCreateOperation());
			}
		}
	}

	@Override
	public final void onClick(View view) {
		if (view instanceof TaskItemView) {
			TaskItemView taskRow = (TaskItemView) view;
			checkedItems.selectTaskItem(adapter, listView, taskRow.getTask());
			((MainActivity) getActivity()).showTaskDetail(taskRow.getTask().getTaskId(), true);
		}
	}

	@Override
	public final void onDataChanged(Set<Account> accounts, Set<TaskListId> taskLists, Set<TaskId> tasks, SyncLayer notificationChannel) {
		// Changes to other lists are ignored; a match starts a fresh background load.
		if (taskLists.contains(taskList.getTaskListId())) {
			new LoadCompletedTasksTask(this).execute(taskList.getTaskListId());
		}
	}

	@Override
	public final void onSyncStarted(Account account) {}

	@Override
	public final void onSyncFinished(Account account) {}

	public final void removeTaskFromList(Task task) {
		View view = getView();
		if (view != null) {
			// Reloads first and removes the row 100 ms later on the view's handler; with no view
			// the task stays in the adapter.
			adapter.reloadContent();
			view.postDelayed(new RemoveTaskRunnable(this, task), 100l);
		}
	}

	public final void onTaskCompletionChanged(Task task) {
		if (task.isCompleted()) {
			// A task still completed is updated in place; one marked incomplete leaves this list.
			adapter.replaceTask(task);
		} else {
			removeTaskFromList(task);
		}
	}
}
