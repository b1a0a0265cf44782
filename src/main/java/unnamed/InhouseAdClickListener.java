package unnamed;

import android.view.View;

import ch.garsavel.timely.ads.InhouseAdView;

/**
 * Forwards a click on the promo's container to the promo view.
 */
public final class InhouseAdClickListener implements View.OnClickListener {
	final InhouseAdView adView;

	public InhouseAdClickListener(InhouseAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onClick(View view) {
		adView.onClick();
	}
}
