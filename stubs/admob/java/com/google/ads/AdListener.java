package com.google.ads;

/** Stand-in for the AdMob SDK's ad listener (the SDK cannot be had here): the calls the app handles. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}
