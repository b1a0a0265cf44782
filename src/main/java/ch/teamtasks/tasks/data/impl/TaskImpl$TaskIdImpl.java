package ch.teamtasks.tasks.data.impl;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskId;

import unnamed.TaskIdCreator;

public final class TaskImpl$TaskIdImpl implements TaskId {

	public static final Parcelable.Creator<TaskImpl$TaskIdImpl> CREATOR =
			new TaskIdCreator();

	private final long id;

	@Override
	public final long getId() {
		return id;
	}

	/**
	 * Equal to any TaskId with the same numeric id, not only to instances of this class.
	 */
	@Override
	public final boolean equals(Object o) {
		return o instanceof TaskId && ((TaskId) o).getId() == id;
	}

	@Override
	public final int hashCode() {
		return ((Long) id).hashCode();
	}

	public TaskImpl$TaskIdImpl(long id) {
		this.id = id;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * The parcel holds just this one long, so reading it back must consume exactly one long.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
	}


}
