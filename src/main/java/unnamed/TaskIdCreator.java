/*
 * Parcelable creator that rebuilds a TaskIdImpl from the single long it reads and makes TaskIdImpl
 * arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.impl.TaskImpl;

public final class TaskIdCreator implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new TaskImpl.TaskIdImpl[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new TaskImpl.TaskIdImpl(parcel.readLong());
   }
}
