/*
 * Represents one stored task list: id, title, account name and primary flag are copied from a
 * TaskListBean, and the database handle lets it load that list's tasks on demand.
 * getTasksAndIndents combines the list's task rows with its move history through TaskTreeBuilder
 * and wraps the results as TaskImpl objects. Hidden completed tasks are loaded by a separate
 * query.
 */
package ch.teamtasks.tasks.data.impl;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.List;

import unnamed.Task;
import unnamed.TaskDatabase;
import unnamed.TaskBean;
import unnamed.TaskList;
import unnamed.TaskListBean;
import unnamed.TaskListEditor;
import unnamed.TaskListOperations;
import unnamed.TaskMove;
import unnamed.TaskTreeBuilder;
import unnamed.TaskListIdCreator;

public final class TaskListImpl implements TaskList {

	private final TaskListId taskListId;

	private final String title;

	private final String accountName;

	/**
	 * Kept for the loads below; each call queries it afresh instead of caching.
	 */
	private final TaskDatabase database;

	private final boolean isDefaultList;

	@Override
	public final TaskListId getTaskListId() {
		return taskListId;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final Account getAccount() {
		return new Account(accountName, "com.google");
	}

	/**
	 * True when the stored list is flagged primary.
	 */
	@Override
	public final boolean isPrimary() {
		return isDefaultList;
	}

	@Override
	public final Pair<List<Task>, List<Integer>> getTasksAndIndents() {
		List<Task> tasks = new ArrayList<Task>();
		// Both queries are keyed by the same list id, so the tasks and the moves come from one
		// list.
		List<TaskBean> taskEntities = database.taskDao.getByTaskList(taskListId.getId());
		List<TaskMove> moveEntities = database.historyDao.getByTaskList(taskListId.getId());
		List<Integer> indents = new ArrayList<Integer>();

		// indents starts empty and this call is the only step that can add to it; tasks are
		// wrapped after it runs, in whatever order it leaves taskEntities.
		TaskTreeBuilder.flattenTree(taskEntities, moveEntities, indents, true);

		for (TaskBean taskEntity : taskEntities) {
			tasks.add(new TaskImpl(taskEntity));
		}

		return new Pair<List<Task>, List<Integer>>(tasks, indents);
	}

	@Override
	public final List<Task> getHiddenCompletedTasks() {
		List<Task> tasks = new ArrayList<Task>();
		// These come from their own query and carry no indent values.
		List<TaskBean> taskEntities = database.taskDao.getHiddenCompleted(taskListId.getId());
		for (TaskBean taskEntity : taskEntities) {
			tasks.add(new TaskImpl(taskEntity));
		}
		return tasks;
	}

	@Override
	public final TaskListEditor newEditor() {
		return new TaskListOperations(this);
	}


	public TaskListImpl(TaskListBean taskList, TaskDatabase database) {
		this.taskListId = new TaskListIdImpl(taskList.id);
		this.title = taskList.title;
		this.accountName = taskList.account;
		this.isDefaultList = taskList.primary;
		this.database = database;
	}

	public static final class TaskListIdImpl implements TaskListId {

		public static final Parcelable.Creator<TaskListIdImpl> CREATOR =
				new TaskListIdCreator();

		private final long id;

		@Override
		public final long getId() {
			return id;
		}

		@Override
		public final boolean equals(Object o) {
			// Matches any TaskListId with the same id, as TaskIdImpl does for tasks.
			return o instanceof TaskListId && ((TaskListId) o).getId() == id;
		}

		@Override
		public final int hashCode() {
			return new Long(id).hashCode();
		}

		public TaskListIdImpl(long id) {
			this.id = id;
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			// Only the long id goes into the Parcel.
			dest.writeLong(id);
		}
	}
}
