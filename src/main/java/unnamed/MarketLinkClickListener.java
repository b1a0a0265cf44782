/*
 * Dialog button handler that ignores which button was pressed. It builds a one-entry parameter map
 * holding a market link under key "u" and has AdActivity launch it as an "intent" request through
 * the stored host.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.ads.AdActivity;
import com.google.ads.internal.AdHost;
import com.google.ads.internal.AdRequest2;

import java.util.HashMap;

/**
 * Opens the Market link for Google Plus.
 */
final class MarketLinkClickListener implements DialogInterface.OnClickListener {
	private AdHost host;

	public MarketLinkClickListener(AdHost host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final HashMap<String, String> responseParameters = new HashMap<String, String>();
		responseParameters.put("u", "market://details?id=com.google.android.apps.plus");
		AdActivity.launchAdActivity(host, new AdRequest2("intent", responseParameters));
	}
	
}
