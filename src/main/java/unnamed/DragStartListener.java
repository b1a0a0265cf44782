/*
 * Single callback the task list adapter invokes when a task drag begins.
 */
package unnamed;

public interface DragStartListener {
	
	public void onDragStarted();

}
