package unnamed;

import com.google.ads.internal.AdEventListener;

/**
 * Class that does nothing.
 */
public final class EmptyAdListener implements AdEventListener{
	/**
	 * Pass this wherever an AdEventListener is required but no reaction is wanted.
	 */
	public EmptyAdListener(){}
}
