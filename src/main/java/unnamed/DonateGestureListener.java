package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ch.teamtasks.tasks.view.widget.DonateView;

/**
 * Lets the donate scroll view take a gesture only when it moves more vertically than
 * horizontally, so horizontal swipes stay with the card pager.
 */
public final class DonateGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DonateView view;

    public DonateGestureListener(DonateView view) {
        this.view = view;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
