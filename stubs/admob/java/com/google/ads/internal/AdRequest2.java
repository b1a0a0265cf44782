package com.google.ads.internal;

import java.util.HashMap;

/**
 * Stand-in for the AdMob SDK's internal request to open the ad screen: an action and its
 * parameters (the SDK cannot be had here; named as the app's code names it).
 */
public class AdRequest2 {
	final String action;
	final HashMap<String, String> parameters;

	public AdRequest2(String action, HashMap<String, String> parameters) {
		this.action = action;
		this.parameters = parameters;
	}
}
