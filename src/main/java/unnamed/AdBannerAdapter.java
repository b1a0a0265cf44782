package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import ch.garsavel.timely.ads.InhouseAdView;

import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

/**
 * Handles the ad view placing and refreshing.
 *
 * <p>As this adapter puts the ad/"virtual" view as the first item, the positions of all the other items
 * are shifted by one. The item at position 0 gets special itemId -315879.</p>
 */
public final class AdBannerAdapter extends PlaceholderListAdapter {

	/**
	 * One generator, shared by all adapters, picks both the ad kind and the promo.
	 */
	private static final Random random = new Random();
	/** Last time we've refreshed the ad (relative to {@link SystemClock#elapsedRealtime()}). */
	long lastRefreshTime = 0;

	/** Currently scheduled ad refresh task. */
	Runnable refreshTask = null;

	/** The handler used for ad refresh. */
	private Handler handler = new Handler();

    /** The host activity. */
    Activity activity;

    /**
     * The view to layout the ad. This view is used so the host list view is aware of its layout,
     * the actual ad {@link View} is added as child.
     */
    LinearLayout adContainer;

    /** Whether Timely is installed on this device. */
    private boolean timelyInstalled;

	/**
	 * Creates a new ad banner adapter.
	 *
	 * @param context The activity context.
	 */
	public AdBannerAdapter(Context context, PlaceholderDelegate delegate) {
		super(context, delegate);

        // The context must be an Activity, or the cast throws ClassCastException.
        activity = (Activity)context;
        adContainer = new LinearLayout(activity);
        adContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        context.getResources().getDrawable(DrawableIds.table);

        final PackageManager pm = activity.getPackageManager();
        // The promo is offered only when the promoted package has no launch intent. This is
        // checked once, at construction.
        Intent intent = pm.getLaunchIntentForPackage("ch.garsavel.timely");
        timelyInstalled = intent != null;
	}

    /**
     * Creates a new ad view to be placed in the ad container. Usually called when the ad view is
     * first created or when the ad failed to load and was replaced with another promo.
     */
    final View createAdView() {
        // The promo needs API 15 or higher, a 75% draw and the package not installed. Otherwise
        // the welcome banner is used.
        final boolean showTimelyPromo = Build.VERSION.SDK_INT >= 15 && random.nextFloat() <= 0.75f &&
                !timelyInstalled;

        final View view;
        if (showTimelyPromo) {
            // Timely promo (only on supported devices without Timely)
            InhouseAdView adView = (InhouseAdView) activity.getLayoutInflater().inflate(
                    LayoutIds.inhouseAdView, adContainer, false);
            adView.setListener(new TimelyPromoAction(this));
            view = adView;
        } else {
            // Otherwise a banner that opens the welcome ads screen
            view = activity.getLayoutInflater().inflate(LayoutIds.welcomeAdsBanner, null);
            view.setOnClickListener(new WelcomeClickListener(this));
        }

        return view;
    }

    /**
     * Destroys the {@link AdView} and removes it from the list's header.
     *
     * <p>Called when the list is paused.</p>
     */
    public final void onPause() {
        // Only an AdView needs stopping and destroying. Promo and banner views stay in the
        // container across pauses.
        if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) instanceof AdView) {
            AdView adView = (AdView) adContainer.getChildAt(0);
            adView.stopLoading();
            adView.destroy();
            adContainer.removeAllViews();
        }
		// A zero time makes the next computed delay negative once the device has been up over 20
		// s, so refresh runs right away on resume.
		lastRefreshTime = 0;
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    /**
     * Puts the ad view in the first list position and, if necessary, schedules a refresh.
     */
    public final void ensureAdAndSchedule() {
        // Make sure we have the ad view first
        if (adContainer.getChildCount() == 0) {
        	// The choice is made only while the container is empty: a 20% draw gives a network
        	// AdView, otherwise createAdView picks a promo or banner.
        	final boolean enableAd = random.nextFloat() < 0.20f;
        	final View adView;
        	if (enableAd) {
	            adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
	            		LinearLayout.LayoutParams.MATCH_PARENT));
	            ((AdView)adView).setAdListener(new AdLoadListener(this, (AdView)adView));
        	} else {
        		adView = createAdView();
        	}
            adContainer.addView(adView);
        }

        // At most one refresh is pending. AdRefreshTask clears refreshTask itself when it runs.
        if (refreshTask == null) {
            refreshTask = new AdRefreshTask(this);

            // Schedule refresh
            final long nextRefreshTime = lastRefreshTime + 20000 - SystemClock.elapsedRealtime();
            // The delay is what remains of the 20000 ms interval. A refresh 5000 ms ago gives
            // 15000. A negative delay posts it to run right away.
            handler.postDelayed(refreshTask, nextRefreshTime);
        }
    }

    /**
     * Cancels the ad refresh, but does not destroy any existing views and allows the adapter to
     * be resumed at a later point.
     *
	 * <p>Safe to call even if no ad view was started.</p>
	 */
	public final void cancelRefresh() {
        // Loading stops but the view stays in place, so a later resume reuses it.
        if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) instanceof AdView) {
            ((AdView) adContainer.getChildAt(0)).stopLoading();
        }
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
	}

    /**
     * Cancels and destroys everything related to the adapter - ads and refresh threads.
     *
	 * <p>Safe to call even if no ad view was started.</p>
	 */
	public final void destroyAds() {
		// The destroyed AdView is left in the container, unlike in onPause.
		cancelRefresh();
        if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) instanceof AdView) {
            ((AdView) adContainer.getChildAt(0)).destroy();
        }
	}

	@Override
	public final void showPlaceholder(int originPosition, int dragViewHeight) {
		// Row 0 is the ad, so list positions shift down by one and 0 is clamped to the first item:
		// 0→0, 1→0, 5→4.
		super.showPlaceholder((originPosition == 0 ? 1 : originPosition) - 1, dragViewHeight);
	}

	@Override
	public final void updatePlaceholder(int position, View dragView) {
		super.updatePlaceholder((position == 0 ? 1 : position) - 1, dragView);
	}

	@Override
	public final void hidePlaceholder() {
		super.hidePlaceholder();
	}

    @Override
    public final int getCount() {
        // One extra row for the ad container at position 0.
        return super.getCount() + 1;
    }

    @Override
    public final Object getItem(int position) {
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public final boolean isEnabled(int position) {
        return position == 0 ? true : super.isEnabled(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        // Fixed id for the ad row. Delegate ids must not use this value.
        return position == 0 ? -315879 : super.getItemId(position - 1);
    }

    @Override
    public final int getItemViewType(int position) {
        // The ad container is kept out of view recycling, so it is never passed as convertView for
        // other rows.
        return position == 0 ? Adapter.IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position - 1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The same container is always returned for row 0, ignoring convertView.
        return position == 0 ? adContainer : super.getView(position - 1, convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public final boolean isEmpty() {
        // The ad row is always present, so the list is never empty.
        return false;
    }

	@Override
	public final View getDragView(View originalView) {
		return super.getDragView(originalView);
	}

	@Override
	public final boolean isSelectable(int position) {
		// The ad row is enabled but not selectable.
		return position == 0 ? false : super.isSelectable(position - 1);
	}

}
