package com.google.ads.internal;

/**
 * Stand-in for the AdMob SDK's internal ad manager (the SDK cannot be had here; named as the app's
 * code names it).
 */
public class AdHost {
}
