/*
 * Parcelable creator that rebuilds a TaskListIdImpl from the single long it reads and makes
 * TaskListIdImpl arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.impl.TaskListImpl;

public final class TaskListIdCreator implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new TaskListImpl.TaskListIdImpl[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new TaskListImpl.TaskListIdImpl(parcel.readLong());
   }
}
