/*
 * Lets callers ask whether a selection has been made yet.
 */
package unnamed;

public interface SelectionState {
	boolean isSelectionMade();
}
