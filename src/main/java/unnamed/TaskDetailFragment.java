/*
 * Base for screens that edit a task; subclasses supply the layout and the save step. onCreate
 * reads the account and task id arguments. onCreateView inflates the view and starts
 * LoadTaskDataTask. bindLoadedData then fills the form from saved state first, else the loaded
 * task, else the title and notes arguments. The fields date, reminder and taskListId carry edits
 * between the view and save. onStop calls save(true) unless saveOnStop was cleared, which
 * onSaveInstanceState and subclasses do to skip that save.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.TaskDetailView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.util.Date;
import java.util.List;

public abstract class TaskDetailFragment extends BannerFragment implements View.OnClickListener {
	private static final String ARG_ACCOUNT = "ch.teamtasks.tasks.arguments.account";
	private static final String ARG_TASK_ID = "ch.teamtasks.tasks.arguments.taskId";
	private static final String ARG_DATE = "ch.teamtasks.tasks.arguments.date";
	private static final String ARG_REMINDER = "ch.teamtasks.tasks.arguments.reminder";
	private static final String ARG_TITLE = "ch.teamtasks.tasks.arguments.title";
	private static final String ARG_NOTES = "ch.teamtasks.tasks.arguments.notes";
	private static final String ARG_TASK_LIST_ID = "ch.teamtasks.tasks.arguments.taskListId";
	private static final String ARG_COMPLETED = "ch.teamtasks.tasks.arguments.completed";

	protected TaskId taskId;
	protected TaskListId taskListId;
	protected TaskRepository repository;
	protected Date date;
	protected ReminderTime reminder;
	protected ReminderTime defaultReminder;
	protected TaskDetailView detailView;
	/**
	 * Cleared to skip the save in the next onStop; onStart and onStop set it back to true.
	 */
	protected boolean saveOnStop = true;

	/**
	 * Saved state kept from onCreate until bindLoadedData uses it once.
	 */
	Bundle savedArguments;
	protected Account account;
	protected Task task;
	protected ServiceLocator appContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContainer = new ServiceLocator(getActivity().getApplicationContext());
		repository = appContainer.getTaskService();
		account = getArguments().getParcelable(ARG_ACCOUNT);
		setHasOptionsMenu(true);
		savedArguments = savedInstanceState;
		taskId = getArguments().getParcelable(ARG_TASK_ID);
		defaultReminder = appContainer.getReminderScheduler().getDefaultReminder();
	}

	@Override
	public void onStart() {
		super.onStart();
		saveOnStop = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The keyboard is hidden before saving, which needs getView to still return the view here.
		appContainer.getInputMethodManager().hideSoftInputFromWindow(getView().getWindowToken(), 0);
		if (saveOnStop) {
			save(true);
		}
		// Reset so a skip applies to a single stop only.
		saveOnStop = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		detailView = (TaskDetailView) inflater.inflate(getLayoutId(), null);
		detailView.setDateClickListener(this);
		detailView.setDateImageClickListener(this);
		detailView.setTimeClickListener(this);
		detailView.setTimeImageClickListener(this);
		detailView.setActionClickListener(this);

		// An existing task's list id comes from the loaded task instead, in bindLoadedData.
		if (taskId == null) {
			taskListId = getArguments().getParcelable(ARG_TASK_LIST_ID);
		}
		new LoadTaskDataTask(this).execute(taskId);
		return detailView;
	}

	void bindLoadedData(Task task, List<TaskList> taskLists) {
		this.task = task;
		if (task != null) {
			taskListId = task.getTaskListId();
		}
		TaskListId taskListId = this.taskListId;
		// Saved state is used only when it holds a title, which onSaveInstanceState writes only
		// when a task list was selected.
		if (savedArguments == null || !savedArguments.containsKey(ARG_TITLE)) {
			if (task != null) {
				date = task.getDueDate();
				reminder = task.getReminder();
				detailView.setTitle(task.getTitle());
				detailView.setNotes(task.getNotes());
				detailView.setCompleted(task.isCompleted());
				detailView.updateDateTime(date, reminder, defaultReminder);
			} else {
				// A new task may be prefilled from the title and notes arguments; the date and
				// reminder fields are left as they are.
				if (getArguments().getString(ARG_TITLE) != null) {
					detailView.setTitle(getArguments().getString(ARG_TITLE));
				}
				if (getArguments().getString(ARG_NOTES) != null) {
					detailView.setNotes(getArguments().getString(ARG_NOTES));
				}
			}
		} else {
			taskListId = savedArguments.getParcelable(ARG_TASK_LIST_ID);
			// -1 marks a missing date, because the date is saved as epoch milliseconds only when
			// set.
			if (savedArguments.getLong(ARG_DATE, -1l) != -1l) {
				date = new Date(savedArguments.getLong(ARG_DATE));
			}
			reminder = ReminderTime.parse(savedArguments.getString(ARG_REMINDER), null);
			detailView.setTitle(savedArguments.getString(ARG_TITLE));
			detailView.setNotes(savedArguments.getString(ARG_NOTES));
			detailView.setCompleted(savedArguments.getBoolean(ARG_COMPLETED));
			detailView.updateDateTime(date, reminder, defaultReminder);
			// Cleared so the saved state is applied only once.
			savedArguments = null;
		}

		FragmentActivity activity = getActivity();
		// The activity can be gone when the background load finishes, and then the spinner is left
		// unset.
		if (activity != null) {
			TitleAdapter spinnerAdapter = new TitleAdapter(LayoutInflater.from(activity), taskLists);
			// Index of the current list in the spinner, 0 when none matches. Example: lists A, B,
			// C with taskListId B select index 1.
			int taskListIndex = 0;
			for (int i = 0; i < taskLists.size(); i++) {
				if (taskLists.get(i).getTaskListId().equals(taskListId)) {
					taskListIndex = i;
					break;
				}
			}
			detailView.setSpinnerAdapter(spinnerAdapter, taskListIndex);
		}

		// The action button is enabled only for tasks that carry an email link, and then shows its
		// description.
		if (task != null && task.getEmailLink() != null) {
			detailView.setActionState(true, task.getEmailDescription());
		} else {
			detailView.setActionState(false, null);
		}

		if (task != null) {
			// Hidden tasks cannot be moved to another list; new tasks can.
			detailView.setSpinnerEnabled(!task.isHidden());
		} else {
			detailView.setSpinnerEnabled(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared first so only the items from the detail menu remain.
		menu.clear();
		inflater.inflate(MenuIds.detailMenu, menu);
	}

	protected abstract int getLayoutId();

	public final void setDate(Date date) {
		this.date = date;
		detailView.updateDateTime(this.date, reminder, defaultReminder);
	}

	public final void setReminder(ReminderTime time) {
		reminder = time;
		detailView.updateDateTime(date, reminder, defaultReminder);
	}

	@Override
	public void onClick(View view) {
		if (view == detailView.getDateButton()) {
			((MainActivity) getActivity()).showDatePicker(date);
		} else if (view == detailView.getDateImageButton()) {
			// The image next to the date clears it and redraws the row.
			date = null;
			detailView.updateDateTime(date, reminder, defaultReminder);
		} else if (view == detailView.getTimeButton()) {
			((MainActivity) getActivity()).showReminderDialog(reminder);
		} else if (view == detailView.getTimeImageButton()) {
			// Uses ReminderTime.OFF rather than null, so an explicit off value is kept through
			// onSaveInstanceState and fillTask.
			reminder = ReminderTime.OFF;
			detailView.updateDateTime(date, reminder, defaultReminder);
		} else if (view == detailView.getActionButton()) {
			// New tasks have no email link to open.
			if (task != null) {
				((MainActivity) getActivity()).openUrl(task.getEmailLink());
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		TaskListId taskListId = null;
		// The list id comes from the spinner, not the field, so it reflects the user's current
		// choice.
		TaskList selectedTaskList = detailView == null ? null : detailView.getSelectedValue();
		if (selectedTaskList != null) {
			taskListId = selectedTaskList.getTaskListId();
		}
		// Without a selected list nothing is written, and bindLoadedData later falls back to the
		// task or the arguments.
		if (detailView != null && taskListId != null) {
			outState.putString(ARG_TITLE, detailView.getTitle());
			outState.putString(ARG_NOTES, detailView.getNotes());
			outState.putBoolean(ARG_COMPLETED, detailView.isCompleted());
			outState.putParcelable(ARG_TASK_LIST_ID, taskListId);
			if (date != null) {
				outState.putLong(ARG_DATE, date.getTime());
			}
			if (reminder != null) {
				outState.putString(ARG_REMINDER, reminder.toString());
			}
		}
		// The state is now saved, so the following onStop skips save.
		saveOnStop = false;
		super.onSaveInstanceState(outState);
	}

	protected abstract void save(boolean fromActivity);

	protected final TaskEditor fillTask(TaskEditor editor) {
		// The completed flag is applied first, then title, notes, due date and reminder; each
		// call's returned editor takes the next call.
		editor = detailView.isCompleted() ? editor.markCompleted() : editor.markIncomplete();
		return editor
				.setTitle(detailView.getTitle())
				.setNotes(detailView.getNotes())
				.setDueDate(date)
				.setReminder(reminder);
	}
}
