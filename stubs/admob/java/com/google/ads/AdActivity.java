package com.google.ads;

import android.app.Activity;

import com.google.ads.internal.AdHost;
import com.google.ads.internal.AdRequest2;

/**
 * Stand-in for the AdMob SDK's ad screen (the SDK cannot be had here). The stand-in serves no
 * ads, so it opens no ad screen.
 */
public class AdActivity extends Activity {
	public static void launchAdActivity(AdHost host, AdRequest2 opener) {
	}
}
