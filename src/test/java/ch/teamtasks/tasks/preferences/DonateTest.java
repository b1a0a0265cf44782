package ch.teamtasks.tasks.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.view.widget.CardView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.BillingServiceStandIn;
import unnamed.CardItem;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.TaskCardPagerAdapter;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DonateTest
{
	private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	/**
	 * The controller is kept so a test can destroy the screen and start a new one.
	 */
	private ActivityController<PreferenceActivity> controller;
	private PreferenceActivity settings;

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		start();
	}

	private void start()
	{
		controller = Robolectric.buildActivity(PreferenceActivity.class).setup();
		settings = controller.get();
	}

	/** Puts the billing service on the device where the app looks for it: the Play Store's bind intent. */
	private static <T extends BillingServiceStandIn> T install(T billing)
	{
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		ShadowPackageManager packages = shadowOf(Host.app().getPackageManager());
		packages.addServiceIfNotPresent(name);
		packages.addIntentFilterForService(name, new IntentFilter(BIND));
		shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"), name, billing);
		return billing;
	}

	/** Taps the Donate header and waits for the billing answers. */
	private void openDonate() throws Exception
	{
		// With no accounts added, no account headers exist, so position 4 is the Donate header.
		shadowOf(settings.getListView()).performItemClick(4);
		Host.idle();
		DonateManager manager = new ServiceLocator(Host.app()).getDonateManager();
		// The loop polls at most 500 times with 10 ms sleeps, about 5 s. It stops early on
		// success, when the manager is initialized, or on failure, when the screen is finishing.
		for (int i = 0; i < 500 && !settings.isFinishing() && !manager.isInitialized(); i++)
		{
			Host.idle();
			Thread.sleep(10);
		}
		// Runs a further second of main-looper time, so delayed UI work posted after
		// initialisation also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private TaskCardPagerAdapter adapter()
	{
		return (TaskCardPagerAdapter) ((ViewPager) settings.findViewById(ViewIds.donation_values_view_pager)).getAdapter();
	}

	/** The cards' prices, a bought one marked with *. */
	private List<String> cards()
	{
		List<String> cards = new ArrayList<String>();
		for (CardItem card : adapter().items)
		{
			// A highlighted card is marked with "*", for example "$10.00*".
			cards.add(card.label + (card.highlighted ? "*" : ""));
		}
		return cards;
	}

	@Test
	public void cardsShowPricesAndACompletedPurchaseHighlightsItsCard() throws Exception
	{
		BillingServiceStandIn billing = install(new BillingServiceStandIn(Host.app()));
		openDonate();
		// Seven cards appear in ascending price order, and the third card carries its own title.
		assertEquals(Arrays.asList("$1.00", "$2.00", "$5.00", "$10.00", "$20.00", "$50.00", "$200.00"), cards());
		assertEquals("Donate a lunch", adapter().items.get(2).title);

		adapter().cardViews.get("donate_10").performClick();
		ShadowActivity.IntentSenderRequest buy = shadowOf(settings).getLastIntentSenderRequest();
		// Sending the recorded intent sender starts the purchase activity, whose "sku" extra names
		// the clicked card.
		buy.send();
		assertEquals("donate_10", shadowOf(settings).getNextStartedActivity().getStringExtra("sku"));
		// Before the purchase result arrives, the card is not highlighted.
		assertEquals("$10.00", cards().get(3));

		// The result is delivered with the buy request's own request code, so it reaches the
		// pending purchase.
		shadowOf(settings).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, billing.completePurchase("donate_10"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("$1.00", "$2.00", "$5.00", "$10.00*", "$20.00", "$50.00", "$200.00"), cards());
		// Only the bought card's back is shown: alpha 1 for donate_10 and 0 for the others, such
		// as donate_5.
		assertEquals(1f, CardView.getBack(adapter().cardViews.get("donate_10")).getAlpha(), 0.01f);
		assertEquals(0f, CardView.getBack(adapter().cardViews.get("donate_5")).getAlpha(), 0.01f);
	}

	@Test
	public void withoutBillingServiceTheScreenClosesAndOpensTheWebsite() throws Exception
	{
		openDonate();
		assertTrue(settings.isFinishing());
		assertEquals("https://www.example.com/teamtasks/", shadowOf(settings).getNextStartedActivity().getDataString());
		assertEquals(settings.getString(StringIds.donateSetupFailedMessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedInventoryQueryShowsItsMessageAndTheNextOpeningLoadsTheCards() throws Exception
	{
		final boolean[] fail = {true};
		install(new BillingServiceStandIn(Host.app())
		{
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			{
				Bundle error = new Bundle();
				error.putInt("RESPONSE_CODE", 6);
				return fail[0] ? error : super.getPurchases(apiVersion, packageName, type, continuationToken);
			}
		});
		openDonate();
		assertTrue(settings.isFinishing());
		assertEquals(settings.getString(StringIds.donateInitFailedMessage), ShadowToast.getTextOfLatestToast());

		// Closing disposes the manager: the next opening sets billing up anew.
		fail[0] = false;
		controller.destroy();
		start();
		openDonate();
		assertFalse(settings.isFinishing());
		assertEquals(7, cards().size());
	}
}
