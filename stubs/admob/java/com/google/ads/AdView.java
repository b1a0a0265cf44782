package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the AdMob SDK's banner view (the SDK cannot be had here). It never receives an ad:
 * each loadAd reports a failure (no fill) to the listener on the main thread, so the app's own
 * fallbacks show.
 */
public class AdView extends RelativeLayout implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loading;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loading && listener != null) {
					loading = false;
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void stopLoading() {
		loading = false;
	}

	public void destroy() {
		loading = false;
		listener = null;
	}
}
