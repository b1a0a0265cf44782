package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports single taps as handled, which makes CalendarAdapter's GestureDetector treat that touch
 * as a date tap.
 */
final class TapDetector extends GestureDetector.SimpleOnGestureListener {
    final CalendarAdapter adapter;

    TapDetector(CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
