/*
 * Confirmation dialog for deleting several tasks. onCreate resolves the ids in the arguments into
 * tasks and picks the theme, onCreateView builds the message and buttons, and
 * DeleteTasksConfirmListener later reads the tasks and taskService fields to apply the deletions.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.ArrayList;
import java.util.List;

public final class DeleteTasksDialog extends SherlockDialogFragment
{
	final List<Task> tasks = new ArrayList<Task>();
	TaskRepository taskService;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		List<TaskId> taskIds = getArguments().getParcelableArrayList("ch.teamtasks.tasks.arguments.taskIds");
		
		taskService = new ServiceLocator(getActivity().getApplicationContext()).getTaskService();
		
		for (TaskId taskId : taskIds)
		{
			Task task = taskService.getTask(taskId);
			// Ids whose task no longer exists are dropped, so the count shown can be lower than
			// the number of ids passed in.
			if (task != null)
			{
				tasks.add(task);
			}
		}
		
		// The cast throws ClassCastException if the host activity does not implement ThemeHost.
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;
		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final DialogView layout = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		layout.setTitle(StringIds.deleteTitle);
		// The count serves both to choose the plural form and as the format argument, so with 3
		// resolved tasks the form for 3 is chosen and 3 is filled in.
		layout.setMessage(getResources().getQuantityString(PluralIds.deleteTasksMessage, tasks.size(), tasks.size()));
		
		layout.setNegativeButton(StringIds.cancel, new DeleteTasksCancelListener(this));
		layout.setPositiveButton(getString(StringIds.ok), new DeleteTasksConfirmListener(this));
		
		return layout;
	}
}
