/*
 * Callback for a click on a list page's drag view, routed by TaskListPager.
 */
package unnamed;

public abstract interface DragViewClickListener {
	public abstract void onDragViewClicked();
}
