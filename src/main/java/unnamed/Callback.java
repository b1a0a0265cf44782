package unnamed;

/**
 * A callback to get notified of relevant changes in the model.
 */
public interface Callback {
	/**
	 * Called when the model was totally reset.
	 */
	public void onReset();
	
	/**
	 * Called when tasks or tasklists were updated.
	 */
	public void onRefresh();
}
