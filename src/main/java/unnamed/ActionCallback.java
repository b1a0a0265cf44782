package unnamed;

/**
 * Told when the in-house promo is clicked.
 */
public interface ActionCallback {
	void onAdClicked();
}
