package com.google.ads;

/** Stand-in for the AdMob SDK's ad type (the SDK cannot be had here). */
public interface Ad {
}
