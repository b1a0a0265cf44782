package unnamed;

/**
 * A list row that DragView can show as the floating item of a drag.
 */
public interface DraggableItem {
    void makeDragItem();
}
