/*
 * Relays list scroll callbacks to CalendarView's static handlers, passing the calendar first.
 * onScroll drops the item index and count arguments and passes only the list.
 */
package unnamed;

import android.widget.AbsListView;

import ch.teamtasks.tasks.view.widget.CalendarView;

public final class CalendarScrollListener implements AbsListView.OnScrollListener {
    final CalendarView calendar;

    public CalendarScrollListener(CalendarView view) {
        calendar = view;
    }

    @Override public final void onScrollStateChanged(AbsListView view, int scrollState) {
        CalendarView.onScrollStateChanged(calendar, view, scrollState);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        CalendarView.onScroll(calendar, view);
    }
}
