package ch.teamtasks.tasks.preferences;

/**
 * A Listener that can restart an Activity in response to a preference change
 *
 */
public interface Restartable {
	
	/**
	 * Restarts this activity
	 */
	void restart();

}
