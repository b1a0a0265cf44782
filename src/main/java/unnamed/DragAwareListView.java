/*
 * A list view whose rows can be reordered by dragging a handle at the right edge. A touch down on
 * a selectable row's handle starts a drag: the PlaceholderListAdapter inserts a placeholder row,
 * and a floating copy in the DragView follows the finger. Each move repositions the copy and
 * shifts the placeholder when the finger crosses rows in its direction of motion. Moves also start
 * or stop AutoScroller near the top and bottom edges. Any other action ends the drag. The adapter
 * must be set through setDragAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import ch.teamtasks.tasks.view.dragging.DragView;
import ch.teamtasks.tasks.view.widget.BlockLayoutListView;

public final class DragAwareListView extends BlockLayoutListView {
    /**
     * Null until setDragAdapter and the same object the list itself uses.
     */
    public PlaceholderListAdapter dragAdapter;
    final DragView dragView;

    public boolean dragEnabled;
    /**
     * True from startDrag until a touch action other than down or move arrives. While it is true,
     * isOnHandle accepts every event and onTouchEvent consumes it.
     */
    boolean dragging = false;

    /**
     * Row under the last handle touch, used when a touch falls outside every row; -1 when no drag
     * is active.
     */
    private int lastPosition = -1;
    private AutoScroller autoScroller = new AutoScroller(this);

    private final int handleWidth;
    /**
     * Pixel sizes read from resources. topScrollZone is the band at the top and bottom that
     * triggers auto-scroll. scrollMargin is how far past the drag's starting y the finger must
     * move first. scrollSpeed is in pixels per second for AutoScroller.
     */
    private final int topScrollZone;
    private final int scrollMargin;
    final int scrollSpeed;
    /**
     * The finger's distance below the touched row's top, less the list's own top, so the floating
     * copy keeps the point where it was grabbed.
     */
    private int dragOffset = 0;
    /**
     * Set only in startDrag, so the auto-scroll thresholds measure from where the drag began.
     */
    private int lastDragY = 0;

    public DragAwareListView(DragView view, Context context) {
        super(context);

        dragView = view;

        setDivider(null);
        setDividerHeight(0);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        setItemsCanFocus(true);
        setCacheColorHint(0);
        setScrollingCacheEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        topScrollZone = getResources().getDimensionPixelSize(DimenIds.dragScrollZone);
        scrollSpeed = getResources().getDimensionPixelSize(DimenIds.dragScrollSpeed);
        handleWidth = getResources().getDimensionPixelSize(DimenIds.dragHandleWidth);
        scrollMargin = getResources().getDimensionPixelSize(DimenIds.dragScrollThreshold);
    }

    /** Widened to this package for AutoScroller. */
    @Override protected final boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private boolean isOnHandle(MotionEvent event) {
        if (!dragEnabled) {
            return false;
        }

        int position = pointToPosition(0, (int) event.getY());

        // && binds tighter than ||. A down event on a selectable row's handle qualifies, and an
        // active drag accepts any event anywhere.
        return dragAdapter != null
               && event.getX() > getWidth() - handleWidth
               && event.getAction() == MotionEvent.ACTION_DOWN
               && dragAdapter.isSelectable(position)
               || dragging;
    }

    private void startDrag(int y, int position) {
        // A second down during a drag, or an empty adapter, is ignored. Positions are adapter
        // positions, so getChildAt needs the position minus the first visible one.
        if (!dragging && dragAdapter.getCount() > 0) {
            dragView.setDragOffset(position);
            dragView.itemHeight = getChildAt(position - getFirstVisiblePosition()).getHeight();
            dragOffset = y - getChildAt(position - getFirstVisiblePosition()).getTop() - getTop();
            dragging = true;
            // The placeholder takes the dragged row's height before the floating item is prepared
            // and shown.
            dragAdapter.showPlaceholder(position, dragView.itemHeight);
            dragView.prepareDragItem();
            lastDragY = y;
            positionDragView(y);
            dragView.dragItem.setVisibility(View.VISIBLE);
            DragAwareListView.this.requestLayout();
        }
    }

    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting the handle's down event makes the list, not a child, receive the rest of
        // the gesture.
        if (isOnHandle(event)) {
            int y = (int) event.getY();
            int position = pointToPosition(0, y);
            // A point between or beyond rows falls back to the last known row.
            if (position < 0) {
                position = lastPosition;
            }
            if (position >= 0) {
                lastPosition = position;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDrag(y, position);
                        return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        if (isOnHandle(event)) {
            int y = (int) event.getY();
            int position = pointToPosition(0, y);
            if (position < 0) {
                position = lastPosition;
            }

            if (position >= 0) {
                lastPosition = position;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDrag(y, position);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // dragDy is the finger's movement since the previous event, which is
                        // stored through dragView.setScrollPosition below.
                        updateDrag(y, position, y - dragView.getScrollPosition());
                        // Scrolls up only when the finger is in the top band and more than
                        // scrollMargin above the drag's starting y. The bottom case mirrors this,
                        // and anywhere else stops the scrolling.
                        if (y < topScrollZone && y < lastDragY - scrollMargin) {
                            autoScroller.start(true, y);
                        } else if (y > getHeight() - topScrollZone && y > lastDragY + scrollMargin) {
                            autoScroller.start(false, y);
                        } else {
                            autoScroller.finish();
                        }
                        break;

                    // Up, cancel or any other action ends the drag: the placeholder is hidden, the
                    // floating item removed and the scrolling stopped.
                    default:
                        dragAdapter.hidePlaceholder();
                        dragging = false;
                        dragView.removeView(dragView.dragItem);
                        dragView.requestLayout();
                        lastPosition = -1;
                        autoScroller.finish();
                }
            }
            dragView.setScrollPosition(y);
        }

        // While dragging, the list consumes every event instead of scrolling itself.
        return dragging || super.onTouchEvent(event);
    }

    final void updateDrag(int y, int position, int dragDy) {
        positionDragView(y);
        // Moves the placeholder only toward the direction of motion. With offset 3 and the finger
        // over row 5 moving down, (5 - 3) * dy > 0 moves it; over row 1 moving down it stays.
        if ((position - dragView.getDragOffset()) * dragDy > 0) {
            dragView.setDragOffset(position);
            dragAdapter.updatePlaceholder(position, dragView.dragItem);
        }
    }

    private void positionDragView(int y) {
        // The floating item's top follows the finger minus the grip offset.
        dragView.animationCompat.setTranslationY(dragView.dragItem, y - dragOffset);
    }

    public final void setDragAdapter(PlaceholderListAdapter adapter) {
        super.setAdapter(adapter);
        dragAdapter = adapter;
    }

    @Override public final void setAdapter(ListAdapter adapter) {
        // Plain adapters are rejected, so dragAdapter and the list's adapter stay the same object.
        throw new UnsupportedOperationException("Use setDragAdapter");
    }
}
