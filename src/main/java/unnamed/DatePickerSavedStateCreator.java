/*
 * Rebuilds DatePicker.SavedState objects from a Parcel and allocates typed arrays of them, as
 * Parcelable unmarshalling requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ch.teamtasks.tasks.view.widget.DatePicker;

/**
 * CREATOR of DatePicker.SavedState.
 */
public final class DatePickerSavedStateCreator implements Parcelable.Creator<DatePicker.SavedState> {
    @Override
    public final DatePicker.SavedState createFromParcel(Parcel in) {
        return new DatePicker.SavedState(in);
    }

    @Override
    public final DatePicker.SavedState[] newArray(int size) {
        // Elements start as null.
        return new DatePicker.SavedState[size];
    }
}
