package ch.teamtasks.tasks.view.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.ms;

/**
 * Saved DatePicker date: year, 0-based month as in Calendar.MONTH, and day of month.
 */
public class DatePicker$SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<DatePicker$SavedState> CREATOR = new ms();
    final int year;
    final int month;
    final int dayOfMonth;

    public DatePicker$SavedState(Parcel in, byte marker) {
        this(in);
    }

    DatePicker$SavedState(Parcelable superState, int year, int month, int dayOfMonth, byte marker) {
        this(superState, year, month, dayOfMonth);
    }

    private DatePicker$SavedState(Parcelable superState, int year, int month, int dayOfMonth) {
        super(superState);
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * Read order must match writeToParcel: year, month, day.
     */
    private DatePicker$SavedState(Parcel in) {
        super(in);
        year = in.readInt();
        month = in.readInt();
        dayOfMonth = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(dayOfMonth);
    }
}
