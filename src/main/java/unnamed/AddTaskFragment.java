/*
 * Creates a new task from the shared detail screen. It hides the delete action, focuses the title,
 * and shows the keyboard after a delay. On save it builds and stores a task only when the user
 * entered something. Save and discard both clear saveOnStop before popping the fragment, so the
 * inherited onStop neither saves a second time nor keeps discarded input.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.view.widget.TaskDetailView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class AddTaskFragment extends TaskDetailFragment {
	private static final String ARG_SHOW_KEYBOARD_DELAY = "ch.teamtasks.tasks.arguments.showKeyboardDelay";

	public static String TAG = "AddTaskFragment";
	private int padding;
	private long keyboardDelay;

	@Override
	protected final int getLayoutId() {
		return LayoutIds.taskDetailLayout;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		padding = getResources().getDimensionPixelSize(DimenIds.viewEleven);
		// Delay in milliseconds before the keyboard is shown, 400 when the argument is missing.
		keyboardDelay = getArguments().getLong(ARG_SHOW_KEYBOARD_DELAY, 400);
	}

	@Override
	public final void onResume() {
		super.onResume();
		detailView.getTitleEdit().requestFocus();
		// Posted on the view so the keyboard request runs on the UI thread once the delay has
		// passed.
		getView().postDelayed(new ShowKeyboardRunnable(this), keyboardDelay);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TaskDetailView detailView = (TaskDetailView) super.onCreateView(inflater, container, savedInstanceState);
		detailView.setColumnWidths(padding, padding);
		// bindLoadedData draws no date row for a new task unless state was saved, so the date and
		// reminder rows are drawn here.
		detailView.updateDateTime(date, reminder, defaultReminder);
		return detailView;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(ViewIds.menuDelete).setVisible(false);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.menuSave) {
			save(false);
			saveOnStop = false;
			((MainActivity) getActivity()).popAddTaskFragment();
			return true;
		} else if (item.getItemId() == ViewIds.menuDiscard) {
			saveOnStop = false;
			((MainActivity) getActivity()).popAddTaskFragment();
			return true;
		}
		return false;
	}

	@Override
	protected final void save(boolean closeRequested) {
		// An empty title, empty notes and no date count as an unused form, and nothing is stored.
		boolean intentional = !"".equals(detailView.getTitle()) || !"".equals(detailView.getNotes()) || date != null;
		if (intentional) {
			TaskList taskList = detailView.getSelectedValue();
			if (taskList == null) {
				// With no spinner selection, falls back to the list id passed in the arguments.
				taskList = repository.getTaskList(taskListId);
			}
			TaskEditor editor = fillTask(repository.newTaskEditor(taskList.getAccount(), taskList.getTaskListId()));
			// The id is allocated before the create operation and the built task are made from the
			// editor.
			editor.allocateId();
			repository.applyOperation(taskList.getAccount(), editor.toCreateOperation());
			((MainActivity) getActivity()).onTaskAdded(editor.buildTask());
		}
	}
}
