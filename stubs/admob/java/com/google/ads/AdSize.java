package com.google.ads;

/** Stand-in for the AdMob SDK's ad sizes (the SDK cannot be had here): the size the app uses. */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
