/*
 * Parcelable identifier of a task list, exposing its numeric id as a long.
 */
package ch.teamtasks.tasks.data;

import android.os.Parcelable;

public interface TaskListId extends Parcelable {

	long getId();
}
