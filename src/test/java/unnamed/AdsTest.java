/*
 * Checks when the main screen shows ads: the ad-free trial, the rotating banner and the ads dialog
 * once the trial has run out, no banners after a paid package is installed, and a licence code
 * entered as a new list title being turned down. setUp seeds the server with a list, runs the
 * two-account welcome and its first sync, then waits until the main screen's pager has loaded a
 * list. Ad state lives in encrypted settings reached through AdSettings; tests change it directly
 * or through the UI and relaunch MainActivity to see the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ch.garsavel.timely.ads.InhouseAdView;
import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.WelcomeTest;

import com.google.ads.AdView;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.tasks.Tasks;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.tasks.TasksServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Setting that holds "true" once the ads dialog's negative button has been pressed.
	 */
	private static final String EXPIRED = "ch.teamtasks.tasks.setting.ads.AD_EXPIRED";
	private TasksServer server;
	private Account[] accounts;
	private MainActivity main;

	/** The first run (WelcomeTest's), then the first sync fills in the server's list. */
	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		server = Host.startServer();
		accounts = WelcomeTest.twoAccounts();
		// Creates "Inbox" through the tasks client with token-b, so the list is on the server
		// before the first sync.
		new Tasks.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
				request -> request.getHeaders().setAuthorization("Bearer token-b")).setRootUrl(server.getRootUrl()).build()
				.tasklists().insert(new com.google.api.services.tasks.model.TaskList().setTitle("Inbox")).execute();
		main = WelcomeTest.welcome(accounts);
		Host.runRequestedSyncs();
		// the main screen loads the synced list in the background
		WelcomeTest.await(() -> pagerOf(main).getCount() > 0);
	}

	@After
	public void tearDown() throws Exception
	{
		server.stop();
	}

	private static AdSettings settings()
	{
		return new ServiceLocator(Host.app()).getAdSettings();
	}

	private static TaskListPager pagerOf(MainActivity main)
	{
		return (TaskListPager) ((ViewPager) main.getTaskListFragment().getView().findViewById(ViewIds.viewPagerId)).getAdapter();
	}

	private static TaskListPager pager(MainActivity main)
	{
		// Also asserts that exactly one list page is loaded, so page 0 is the synced list.
		assertEquals(1, pagerOf(main).getCount());
		return pagerOf(main);
	}

	private static AdsDialogFragment adsDialog(MainActivity main)
	{
		// Returns the first ads dialog fragment attached to the activity, or null when none is
		// shown.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof AdsDialogFragment)
			{
				return (AdsDialogFragment) fragment;
			}
		}
		return null;
	}

	@Test
	public void trialThenBannersAndDialog() throws Exception
	{
		assertTrue(settings().isAdFree());
		assertFalse(pager(main).getDragHandler(0) instanceof AdBannerAdapter);
		assertNull(adsDialog(main));

		// Moving the trial start back 11 days, 950,400,000 ms, ends the ad-free period, as the
		// banner and dialog after the relaunch show.
		settings().storeEncryptedSetting("ch.teamtasks.tasks.setting.ads.AD_FREE_STARTED",
				Long.toString(System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000));
		// the banner draws its kind at random: this seed takes the network banner first, then the promo
		Field random = AdBannerAdapter.class.getDeclaredField("random");
		random.setAccessible(true);
		((Random) random.get(null)).setSeed(4097);
		main = (MainActivity) WelcomeTest.launch();
		ViewGroup banner = (ViewGroup) pager(main).getDragHandler(0).getView(0, null, null);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// Advancing the main looper by 21 seconds lets the banner swap its network view for the
		// in-house one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(banner.getChildAt(0) instanceof InhouseAdView);

		AdsDialogFragment dialog = adsDialog(main);
		dialog.getView().findViewById(ViewIds.button_negative).performClick();
		Host.idle();
		// The negative button stores the expired flag; after a relaunch no dialog appears but
		// banners stay.
		assertEquals("true", settings().getDecryptedSetting(EXPIRED, ""));
		main = (MainActivity) WelcomeTest.launch();
		assertNull(adsDialog(main));
		assertTrue(pager(main).getDragHandler(0) instanceof AdBannerAdapter);

		// the paid app installed: no banners
		ComponentName paid = new ComponentName("ch.teamtasks.tasks.paid", "ch.teamtasks.tasks.paid.Start");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(paid);
		// A launcher filter makes the paid package show up as an installed launchable app, which
		// turns banners off at the next launch.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(paid, launcher);
		main = (MainActivity) WelcomeTest.launch();
		assertFalse(pager(main).getDragHandler(0) instanceof AdBannerAdapter);
	}

	@Test
	public void licenceCodeInNewListTitle() throws Exception
	{
		TaskRepository repository = new ServiceLocator(Host.app()).getTaskService();
		assertEquals(1, repository.getTaskListsForAccount(accounts[1]).size());

		// A licence-code title shows the invalid-licence toast, creates no list and leaves the
		// unlock setting empty.
		newList("bC0DGpNXFW" + "c2lnbmF0dXJl");
		assertEquals(main.getString(StringIds.licenseInvalid), ShadowToast.getTextOfLatestToast());
		assertEquals(1, repository.getTaskListsForAccount(accounts[1]).size());
		assertEquals("", settings().getDecryptedSetting("ch.teamtasks.tasks.setting.ads.ADS_UNLOCKED", ""));

		newList("Errands");
		assertEquals(2, repository.getTaskListsForAccount(accounts[1]).size());
		// An ordinary title creates the list, and the new list comes first for the account.
		assertEquals("Errands", repository.getTaskListsForAccount(accounts[1]).get(0).getTitle());
	}

	private void newList(String title) throws Exception
	{
		// The accounts menu item opens the edit-list dialog; the last added dialog fragment found
		// is the one filled in and confirmed.
		assertTrue(shadowOf(main).clickMenuItem(ViewIds.accounts));
		Host.idle();
		EditTaskListDialog dialog = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof EditTaskListDialog && fragment.isAdded())
			{
				dialog = (EditTaskListDialog) fragment;
			}
		}
		View view = dialog.getView();
		((EditText) view.findViewById(ViewIds.edit_title_view_title)).setText(title);
		view.findViewById(ViewIds.button_positive).performClick();
		Host.idle();
	}
}
