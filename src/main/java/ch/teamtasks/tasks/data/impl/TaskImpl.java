/*
 * Holds one task as immutable field values, filled directly or from a TaskBean, and answers the
 * Task interface from them; edits go through an ExistingTaskEditor built on this task. Completion
 * is derived from whether a completion date is present, and the account is rebuilt from the stored
 * name on each call. TaskIdImpl wraps the numeric id so it can be compared, hashed and written to
 * a Parcel.
 */
package ch.teamtasks.tasks.data.impl;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

import unnamed.Task;
import unnamed.TaskBean;
import unnamed.TaskEditor;
import unnamed.ExistingTaskEditor;
import unnamed.ReminderTime;
import unnamed.TaskIdCreator;

public final class TaskImpl implements Task {

	public final TaskListId taskListId;

	public final TaskId id;

	public final String title, notes;

	public final Date dueDate, snoozedUntil;

	public final boolean hidden;

	public final Date completedDate;

	/**
	 * Only the account name is kept; getAccount pairs it with the com.google type.
	 */
	private final String accountName;

	public final ReminderTime reminder;

	public final String threadId;

	public final String emailDescription;

	@Override
	public final TaskId getTaskId() {
		return id;
	}

	@Override
	public final Account getAccount() {
		// A new Account is built on every call, so two results are equal by value but are not the
		// same object.
		return new Account(accountName, "com.google");
	}
	
	@Override
	public final TaskListId getTaskListId() {
		return taskListId;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final String getNotes() {
		return notes;
	}

	@Override
	public final boolean isCompleted() {
		// A task is complete exactly when completedDate is non-null; there is no separate flag.
		return completedDate != null;
	}

	@Override
	public final Date getDueDate() {
		return dueDate;
	}

	@Override
	public final boolean isHidden() {
		return hidden;
	}

	@Override
	public final Date getCompletionDate() {
		return completedDate;
	}

	@Override
	public final ReminderTime getReminder() {
		return reminder;
	}

	@Override
	public final String getEmailLink() {
		// Without a thread id there is no link; otherwise threadId is placed into a web-mail URL
		// format.
		if (threadId == null) return null;
		return String.format("https://mail.google.com/mail/h//?&v=pt&th=%s", threadId);
	}

	@Override
	public final String getEmailDescription() {
		return emailDescription;
	}

	@Override
	public final TaskEditor newEditor() {
		return new ExistingTaskEditor(this);
	}

	@Override
	public final Date getSnoozedUntil() {
		return snoozedUntil;
	}


	public TaskImpl(TaskListId taskListId, TaskId id, String title, String notes, Date completedDate, boolean hidden, Date dueDate, String accountName, ReminderTime reminder, String threadId,
			String emailDescription, Date snoozedUntil) {
		this.taskListId = taskListId;
		this.id = id;
		this.title = title;
		this.notes = notes;
		this.completedDate = completedDate;
		this.hidden = hidden;
		this.dueDate = dueDate;
		this.accountName = accountName;
		this.reminder = reminder;
		this.threadId = threadId;
		this.emailDescription = emailDescription;
		this.snoozedUntil = snoozedUntil;
	}

	public TaskImpl(TaskBean task) {
		this.id = new TaskIdImpl(task.id);
		this.taskListId = new TaskListImpl.TaskListIdImpl(task.taskListId);
		this.title = task.title;
		this.notes = task.notes;
		this.completedDate = task.completed;
		this.hidden = task.hidden;
		this.dueDate = task.dueDate;
		this.accountName = task.account;
		this.reminder = task.reminder;
		// The bean's email field holds the thread id that getEmailLink uses.
		this.threadId = task.email;
		this.emailDescription = task.emailDescription;
		this.snoozedUntil = task.snoozedUntil;
	}

	@Override
	public final String toString() {
		return "TaskImpl[id = " + id.getId() + "]";
	}

	public static final class TaskIdImpl implements TaskId {

		public static final Parcelable.Creator<TaskIdImpl> CREATOR =
				new TaskIdCreator();

		private final long id;

		@Override
		public final long getId() {
			return id;
		}

		@Override
		public final boolean equals(Object o) {
			// Equality holds against any TaskId implementation with the same numeric id, not only
			// TaskIdImpl.
			return o instanceof TaskId && ((TaskId) o).getId() == id;
		}

		@Override
		public final int hashCode() {
			// Hashes the id through Long, so equal ids give equal hash codes.
			return ((Long) id).hashCode();
		}

		public TaskIdImpl(long id) {
			this.id = id;
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			// Only the long id is written, so the CREATOR has to read back that single long.
			dest.writeLong(id);
		}
	}
}
