package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Confirmation dialog for deleting one task list. It reads the list id from the arguments, and the
 * host activity must implement ThemeHost.
 */
public final class DeleteTaskListDialog extends SherlockDialogFragment
{
	TaskList taskList;
	TaskRepository taskService;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		TaskListId taskListId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskListId");
		taskService = new ServiceLocator(getActivity().getApplicationContext()).getTaskService();
		taskList = taskService.getTaskList(taskListId);
		
		// The host's isDarkTheme() picks the dark or the light Sherlock dialog theme. The cast
		// throws ClassCastException if the activity is not ThemeHost.
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;
		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A list no longer in the repository still gets a dialog, with no name filled into the
		// message.
		String taskListName = taskList == null ? "" : taskList.getTitle();
		
		String message = String.format(getResources().getString(StringIds.deleteTaskListMessage), taskListName);
		
		final DialogView layout = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		layout.setTitle(StringIds.deleteTitle);
		layout.setMessage(message);
		
		layout.setNegativeButton(StringIds.no, new DeleteTaskListCancelListener(this));
		layout.setPositiveButton(getString(StringIds.yes), new DeleteTaskListConfirmListener(this));
		
		return layout;
	}
}
