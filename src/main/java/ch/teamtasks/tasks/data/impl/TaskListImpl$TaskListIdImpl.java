package ch.teamtasks.tasks.data.impl;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskListId;

import unnamed.TaskListIdCreator;

public final class TaskListImpl$TaskListIdImpl implements TaskListId {

	public static final Parcelable.Creator<TaskListImpl$TaskListIdImpl> CREATOR =
			new TaskListIdCreator();

	private final long id;

	@Override
	public final long getId() {
		return id;
	}

	/**
	 * Equal to any TaskListId with the same numeric id, the same rule TaskIdImpl uses.
	 */
	@Override
	public final boolean equals(Object o) {
		return o instanceof TaskListId && ((TaskListId) o).getId() == id;
	}

	/**
	 * Same value as Long.hashCode, (int)(id ^ (id >>> 32)). For example, id 5 hashes to 5.
	 */
	@Override
	public final int hashCode() {
		return new Long(id).hashCode();
	}

	public TaskListImpl$TaskListIdImpl(long id) {
		this.id = id;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
	}


}
