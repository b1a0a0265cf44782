/*
 * Scrolls the drag-aware list steadily while a dragged row is held near an edge. It reposts itself
 * on the list's message queue after every run until finish removes the pending callback. start
 * records the direction and touch y, and it posts only when no run is already pending. Each run
 * shifts the list by elapsed time and then refreshes the drag at the same touch point.
 */
package unnamed;

import android.view.animation.AnimationUtils;

final class AutoScroller implements Runnable {
    final DragAwareListView list;
    private boolean scrollPending;
    private long lastTime;
    private boolean scrollUp;
    private int touchY;

    AutoScroller(DragAwareListView list) {
        this.list = list;
    }

    public final void start(boolean scrollUp, int touchY) {
        this.touchY = touchY;
        this.scrollUp = scrollUp;

        if (!scrollPending) {
            lastTime = AnimationUtils.currentAnimationTimeMillis();
            list.post(this);
            scrollPending = true;
        }
    }

    public final void finish() {
        if (scrollPending) {
            list.removeCallbacks(this);
            scrollPending = false;
        }
    }

    @Override public final void run() {
        list.awakenScrollBars();
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long delta = currentTime - lastTime;
        list.setSelectionFromTop(list.getFirstVisiblePosition(),
                (int) (list.getChildAt(0).getTop() + (scrollUp ? 1 : -1) * list.scrollSpeed * delta / 1000f));
        lastTime = currentTime;

        int position = list.pointToPosition(0, touchY);
        // A point outside any row maps to position 0. The dragDy of -1 for up or +1 for down lets
        // updateDrag move the placeholder only in the scroll direction.
        list.updateDrag(touchY, position < 0 ? 0 : position, scrollUp ? -1 : 1);

        list.post(this);
    }
}
