package com.google.ads;

/** Stand-in for the AdMob SDK's ad request (the SDK cannot be had here): the calls the app makes. */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/** Why no ad came. */
	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest addTestDevice(String device) {
		return this;
	}
}
