package unnamed;

/**
 * Receives drag moves in tree terms, as new parent and previous sibling.
 */
public interface TaskMoveListener {
	/** Will be called after a task was moved into a different position in the list.
	 *
	 * @param currentParent Parent of the task at its new position.
	 * @param currentBefore Entry before the task at its new position.
	 */
	void onMoved(Task moved, Task currentParent, Task currentBefore);
}
