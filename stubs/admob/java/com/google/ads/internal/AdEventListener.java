package com.google.ads.internal;

/**
 * Stand-in for the AdMob SDK's internal ad event listener type (the SDK cannot be had here; named
 * as the app's code names it). The app only implements it.
 */
public interface AdEventListener {
}
