package unnamed;

import com.google.common.base.Strings;

import android.annotation.TargetApi;

import ch.teamtasks.tasks.data.TaskId;

/**
 * An item in the widget's list view.
 */
@TargetApi(11)
public final class TaskWidgetItem {
	final String title;
	final String subtitle;
	final TaskId taskId;
	final boolean completed;
	final boolean dark;
	final String notes;
	final boolean showNotes;
	
	public TaskWidgetItem(Task task, int indent, DateFormatter dateFormatter, boolean dark, boolean showNotes, String notesMask){
		this.title = Strings.repeat("   ", indent) + (task.getTitle() == null ? "" : task.getTitle());
		// A task without a due date gets no subtitle. With
		// notes shown, the date includes the year and is placed into notesMask; otherwise it is
		// shown without the year.
		this.subtitle = task.getDueDate() == null ? null : showNotes ? String.format(notesMask, dateFormatter.formatDate(task.getDueDate(), true)) : dateFormatter.formatDateWithoutYear(task.getDueDate());
		this.taskId = task.getTaskId();
		this.dark = dark;
		this.completed = task.isCompleted();
		this.notes = task.getNotes();
		this.showNotes = showNotes;
	}
}
