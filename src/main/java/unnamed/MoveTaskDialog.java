/*
 * Lets the user move the selected tasks to another task list. onCreate resolves the task ids into
 * tasks and builds the candidate lists from the given account, or from all accounts, minus the
 * first task's current list. onCreateView shows the candidates in a ListView. onItemClick picks
 * which tasks to move, applies the move operations through the repository and mirrors each move in
 * MainActivity before dismissing.
 */
package unnamed;

import com.google.common.collect.Sets;

import android.accounts.Account;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MoveTaskDialog extends SherlockDialogFragment implements AdapterView.OnItemClickListener
{
	private List<TaskList> targetLists;
	private TitleAdapter listAdapter;
	private TaskRepository taskService;
	private final List<Task> tasks = new ArrayList<Task>();

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		List<TaskId> taskIds = getArguments().getParcelableArrayList("ch.teamtasks.tasks.arguments.taskIds");
		Account selectedAccount = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");
		
		taskService = new ServiceLocator(getActivity().getApplicationContext()).getTaskService();
		
		for (TaskId taskId : taskIds)
		{
			final Task task = taskService.getTask(taskId);
			if (task != null)
			{
				tasks.add(task);
			}
		}
		// The first resolved task's list is taken as the source; if no id resolves, tasks.get(0)
		// throws IndexOutOfBoundsException.
		final TaskList currentTaskList = taskService.getTaskList(tasks.get(0).getTaskListId());
		
		// A null account argument makes every task list a candidate.
		targetLists = selectedAccount == null ? taskService.getAllTaskLists() : taskService.getTaskListsForAccount(selectedAccount);
		
		// Removing through the iterator avoids ConcurrentModificationException; the returned list
		// must support removal, or iterator.remove throws UnsupportedOperationException.
		for (Iterator<TaskList> iterator = targetLists.iterator(); iterator.hasNext();)
		{
			TaskList list = iterator.next();
			if (list.getTaskListId().equals(currentTaskList.getTaskListId()))
			{
				iterator.remove();
			}
		}
		
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;
		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final DialogView layout = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		layout.setTitle(StringIds.moveTitle);
		
		ListView listView = new ListView(getActivity());
		this.listAdapter = new TitleAdapter(inflater, targetLists, LayoutIds.dialogListItem, LayoutIds.dialogListItem);
		listView.setAdapter(listAdapter);
		layout.addContentView(listView);
		layout.applyListLayout();
		
		layout.setNegativeButton(StringIds.cancel, new MoveTaskCancelListener(this));
		listView.setOnItemClickListener(this);
		
		return layout;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TaskList destinationTaskList = (TaskList) listAdapter.getItem(position);
		
		MainActivity activity = (MainActivity) getActivity();
		final TaskListId currentId = tasks.get(0).getTaskListId();
		final TaskListAdapter taskListAdapter = activity.getTaskListFragment().getTaskListPager().getListAdapter(currentId);
		Set<TaskId> taskIds = new HashSet<TaskId>();
		for (Task task : tasks)
		{
			taskIds.add(task.getTaskId());
		}
		TasksWithIndents tasksWithIndents = new TasksWithIndents(taskIds, taskListAdapter.lastIndents, taskListAdapter.lastTasks);
		
		// Collect the selected tasks, skipping those nested below an already collected one
		List<Task> movedTasks = new ArrayList<Task>();
		// subtasksLimit holds the indent of the last collected row, and deeper rows after it are
		// skipped because they move with it. Example with indents 0,1,2,0 and rows 0 and 2
		// selected: row 0 is collected and sets the limit to 0, rows 1 and 2 are deeper and are
		// skipped, and row 3 resets the limit but is not selected.
		int subtasksLimit = Integer.MAX_VALUE;
		for (int k = 0; k < tasksWithIndents.tasks.size(); k++)
		{
			Task task = tasksWithIndents.tasks.get(k);
			int indent = tasksWithIndents.indents.get(k).intValue();
			
			if (indent <= subtasksLimit)
			{
				subtasksLimit = Integer.MAX_VALUE;
				if (tasksWithIndents.taskIds.contains(task.getTaskId()))
				{
					movedTasks.add(task);
					subtasksLimit = indent;
				}
			}
		}
		// Operations and moveTask calls then run from the last collected row to the first.
		Collections.reverse(movedTasks);
		
		List<TaskOperation> operations = new ArrayList<TaskOperation>();
		
		// applyOperations receives the destination and the source account.
		Set<Account> accounts = new HashSet<Account>();
		accounts.add(destinationTaskList.getAccount());
		// After the reversal, movedTasks.get(0) is the last collected task, and an empty result
		// throws here. The set removes duplicates, so a move within one account passes a single
		// account.
		accounts.addAll(Sets.newHashSet(new Account[]{destinationTaskList.getAccount(), movedTasks.get(0).getAccount()}));
		
		for (Task task : movedTasks)
		{
			operations.add(task.newEditor().toMoveOperation(destinationTaskList.getTaskListId()));
			activity.moveTask(task, destinationTaskList.getTaskListId());
		}
		taskService.applyOperations(accounts, operations);
		
		dismiss();
	}
}
