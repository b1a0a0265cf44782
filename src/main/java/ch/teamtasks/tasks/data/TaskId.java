/*
 * Parcelable identifier of a task, exposing its numeric id as a long.
 */
package ch.teamtasks.tasks.data;

import android.os.Parcelable;

public interface TaskId extends Parcelable {

	long getId();
}
