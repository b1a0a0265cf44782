/*
 * Delays list scroll-state changes by 40 ms, so a burst of changes is applied once. When scrolling
 * has just gone idle, it smoothly scrolls the list by the top child's position relative to the
 * calendar's top offset.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import ch.teamtasks.tasks.view.widget.CalendarView;

public final class ScrollSettler implements Runnable {
    final CalendarView calendar;
    private int scrollState;
    private AbsListView listView;

    public ScrollSettler(CalendarView calendar) {
        this.calendar = calendar;
    }

    public final void schedule(AbsListView view, int state) {
        listView = view;
        scrollState = state;

        // Each new state cancels the pending run, so only the last state within 40 ms is applied.
        calendar.removeCallbacks(this);
        calendar.postDelayed(this, 40);
    }

    @Override public final void run() {
        CalendarView.setCurrentScrollState(calendar, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && CalendarView.getPreviousScrollState(calendar) != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            View topChild = listView.getChildAt(0);
            if (topChild == null) {
                return;
            }

            // Distance from the top child's bottom to the offset line. For example, bottom 80,
            // offset 10 and height 90 give 70, which scrolls 70 down, or -20 when scrolling up.
            int distance = topChild.getBottom() - CalendarView.getListScrollTopOffset(calendar);
            if (distance > CalendarView.getListScrollTopOffset(calendar)) {
                if (CalendarView.isScrollingUp(calendar)) {
                    listView.smoothScrollBy(distance - topChild.getHeight(), 500);
                } else {
                    listView.smoothScrollBy(distance, 500);
                }
            }
        }
        // Stored last, so the idle check on the next run compares against this state.
        CalendarView.setPreviousScrollState(calendar, scrollState);
    }
}
