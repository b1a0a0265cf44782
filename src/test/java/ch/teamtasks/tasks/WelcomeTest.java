/*
 * Tests the first run and the account handling after it, and provides static helpers that other
 * tests use to go through that flow. launch starts the launcher intent and follow builds each
 * started activity in turn. welcome clicks through the account choice and the ads screen; its
 * array form also checks that only the chosen account was authorized and set to sync. The tests
 * cover the account spinner, the block pattern of a stored token, a first run with no account or a
 * refused token, and the note-to-self intent adding a task to the default list. Each test starts
 * its own server, and tearDown stops it.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.RadioGroup;
import android.widget.SpinnerAdapter;

import ch.teamtasks.tasks.view.widget.AccountItemView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.TaskList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stubs.tasks.TasksServer;
import unnamed.AccountFilter;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest
{
	private TasksServer server;

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		server = Host.startServer();
	}

	@After
	public void tearDown() throws Exception
	{
		server.stop();
	}

	/** Starts the launcher intent and follows the started activities; returns the last one. */
	public static Activity launch() throws Exception
	{
		// Checks that the package's launch intent opens StartActivity.
		Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
		return follow(Robolectric.buildActivity(StartActivity.class, launcher).setup().get());
	}

	public static Activity follow(Activity activity) throws Exception
	{
		// Idles first so work posted during setup has run. getNextStartedActivity removes each
		// intent, so the loop ends once no activity has started another; with none started, the
		// given activity is returned.
		Host.idle();
		Intent next;
		while ((next = shadowOf(Host.app()).getNextStartedActivity()) != null)
		{
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			Host.idle();
		}
		return activity;
	}

	/**
	 * The first run as a user goes through it: the account picked on the welcome, Continue, Skip on
	 * the ads screen; returns the ads screen, which has started the main screen.
	 */
	public static Activity welcome(Account account) throws Exception
	{
		Activity welcome = launch();
		assertTrue(welcome instanceof WelcomeActivity);
		RadioGroup group = (RadioGroup) welcome.findViewById(ViewIds.accountGroupId);
		// The radio buttons follow the order of the account manager's "com.google" accounts, so
		// the account's index there picks its button.
		group.getChildAt(Arrays.asList(AccountManager.get(Host.app()).getAccountsByType("com.google")).indexOf(account)).performClick();
		// skipId on the welcome screen is the Continue of the doc comment above.
		welcome.findViewById(ViewIds.skipId).performClick();
		Host.idle();
		Activity ads = follow(welcome);
		assertTrue(ads instanceof WelcomeAdsActivity);
		// The ads screen is returned after its Skip, without following it, so callers decide
		// whether to follow it to the main screen.
		ads.findViewById(ViewIds.skipId).performClick();
		return ads;
	}

	/** The first run with two accounts, continuing with the second: returns the main screen. */
	public static MainActivity welcome(Account[] accounts) throws Exception
	{
		// The second account is chosen. The checks below show that only it was authorized, set to
		// sync automatically and syncable, and given exactly one sync request.
		Activity ads = welcome(accounts[1]);
		AccountFilter filter = new ServiceLocator(Host.app()).getSecureStorage();
		assertTrue(filter.isAuthorized(accounts[1]));
		assertFalse(filter.isAuthorized(accounts[0]));
		assertTrue(ContentResolver.getSyncAutomatically(accounts[1], Host.AUTHORITY));
		assertEquals(1, ContentResolver.getIsSyncable(accounts[1], Host.AUTHORITY));
		assertEquals(1, ShadowContentResolver.getStatus(accounts[1], Host.AUTHORITY).syncRequests);
		assertTrue(new ServiceLocator(Host.app()).getAdSettings().isAdFree());
		MainActivity main = (MainActivity) follow(ads);
		assertEquals(accounts[1], account(main));
		return main;
	}

	public static Account account(MainActivity main)
	{
		// The account the list fragment was opened for, read from its arguments.
		return main.getTaskListFragment().getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");
	}

	public static Account[] twoAccounts()
	{
		return new Account[] { Host.addAccount("ann@example.com", "token-a"), Host.addAccount("bob@example.com", "token-b") };
	}

	public static void await(Callable<Boolean> condition) throws Exception
	{
		// Polls up to 500 times, 10 ms apart (about 5 seconds), idling the host each time; the
		// final assert fails if the condition is still false.
		for (int i = 0; i < 500 && !condition.call(); i++)
		{
			Thread.sleep(10);
			Host.idle();
		}
		assertTrue(condition.call());
	}

	@Test
	public void firstRunAndAccountSpinner() throws Exception
	{
		// bob's token repeats a cipher block's length of text
		Account[] accounts = { Host.addAccount("ann@example.com", "token-a"), Host.addAccount("bob@example.com", "0123456789abcdef0123456789abcdef") };
		// Each account gets its own list on the server, so the titles show which account a sync
		// came from.
		Screen.remote(server, accounts[0].name).tasklists().insert(new TaskList().setTitle("Groceries")).execute();
		Screen.remote(server, accounts[1].name).tasklists().insert(new TaskList().setTitle("Inbox")).execute();
		MainActivity main = welcome(accounts);
		// Runs the sync the welcome requested; only the chosen account's list arrives.
		Host.runRequestedSyncs();
		assertEquals("[Inbox]", titles(accounts[1]));
		// stored, the token repeats no block
		byte[] stored = Base64.decode(PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("auth_token" + accounts[1].name, null), Base64.NO_WRAP);
		// Compares each 16-byte block with the one before it. For a 48-byte value, blocks 0 and 1
		// are compared, then 1 and 2.
		for (int i = 16; i + 16 <= stored.length; i += 16)
		{
			assertFalse(Arrays.equals(Arrays.copyOfRange(stored, i - 16, i), Arrays.copyOfRange(stored, i, i + 16)));
		}

		IcsSpinner spinner = (IcsSpinner) main.getSupportActionBar().getCustomView();
		SpinnerAdapter adapter = spinner.getAdapter();
		// Adapter positions: 0 a header, 1 and 2 the accounts, 3 the all-accounts entry with a
		// null item, 4 the footer.
		assertEquals(accounts[0], adapter.getItem(1));
		assertEquals(accounts[1], adapter.getItem(2));
		assertNull(adapter.getItem(3));
		assertNull(adapter.getItem(4)); // the footer
		assertEquals(main.getString(StringIds.allAccountsLabel),
				((AccountItemView) adapter.getDropDownView(3, null, spinner)).getNameText().getText().toString());

		// ann has no token yet: it is asked for before the switch
		spinner.setSelection(1);
		// Idling lets the token request finish. The account is then authorized, set to sync,
		// switched to, and the requesting dialog is gone.
		Host.idle();
		assertTrue(new ServiceLocator(Host.app()).getSecureStorage().isAuthorized(accounts[0]));
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], Host.AUTHORITY));
		assertEquals(1, ContentResolver.getIsSyncable(accounts[0], Host.AUTHORITY));
		assertEquals(accounts[0], account(main));
		assertNull(main.getSupportFragmentManager().findFragmentByTag("RequestingAuthTokenDialogFragment"));
		Host.runRequestedSyncs();
		assertEquals("[Groceries]", titles(accounts[0]));
	}

	private static String titles(Account account)
	{
		List<String> titles = new ArrayList<String>();
		// Reads the lists stored locally for the account, so it shows what a sync has written.
		for (unnamed.TaskList list : new ServiceLocator(Host.app()).getTaskService().getTaskListsForAccount(account))
		{
			titles.add(list.getTitle());
		}
		return titles.toString();
	}

	@Test
	public void welcomeWithoutAccountOrToken() throws Exception
	{
		Activity welcome = launch();
		assertTrue(welcome instanceof WelcomeActivity);
		// With no account, the welcome shows a toast and finishes.
		assertEquals(welcome.getString(StringIds.noAccountsAvailable), ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());

		// the account manager refuses: no token and no authenticator for the account
		Host.addAccount("ann@example.com", "token-a");
		// After invalidation the account has no token, so Continue shows the auth-failure toast,
		// keeps the welcome open and starts nothing.
		AccountManager.get(Host.app()).invalidateAuthToken("com.google", "token-a");
		welcome = launch();
		welcome.findViewById(ViewIds.skipId).performClick();
		Host.idle();
		assertEquals(welcome.getString(StringIds.authTokenFailed), ShadowToast.getTextOfLatestToast());
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void noteToSelf() throws Exception
	{
		Intent note = new Intent("com.google.android.gm.action.AUTO_SEND").setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Call mum");
		// Resolves the target as the package manager would, proving that GoogleNowActivity handles
		// this action.
		note.setClassName(Host.app(), Host.app().getPackageManager().resolveActivity(note, 0).activityInfo.name);
		assertEquals(GoogleNowActivity.class.getName(), note.getComponent().getClassName());
		// no account: the main screen opens
		Robolectric.buildActivity(GoogleNowActivity.class, note).setup();
		// await polls until an activity has been started, which here is the main screen.
		await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

		Tasks remote = Screen.remote(server, "ann@example.com");
		// the service's first list is the default one, though it sorts last
		remote.tasklists().insert(new TaskList().setTitle("Work")).execute();
		remote.tasklists().insert(new TaskList().setTitle("Inbox")).execute();
		Account ann = Host.addAccount("ann@example.com", "token-a");
		// welcome returns the ads screen, and follow opens the main screen after it.
		follow(welcome(ann));
		Host.runRequestedSyncs();

		// no text: it only finishes
		Intent noText = new Intent(note);
		// A copy without the text extra makes the activity finish at once.
		noText.removeExtra(Intent.EXTRA_TEXT);
		Activity empty = Robolectric.buildActivity(GoogleNowActivity.class, noText).setup().get();
		assertTrue(empty.isFinishing());

		Robolectric.buildActivity(GoogleNowActivity.class, note).setup();
		String message = Host.app().getString(StringIds.taskAddedMessage, "Work");
		// The toast names Work, the default list. It is the only toast, and no activity is
		// started.
		await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		List<unnamed.TaskList> lists = new ServiceLocator(Host.app()).getTaskService().getTaskListsForAccount(ann);
		// Index 1 is Work and index 0 is Inbox, which stays empty.
		assertEquals("Work", lists.get(1).getTitle());
		assertEquals("Call mum", lists.get(1).getTasksAndIndents().first.get(0).getTitle());
		assertTrue(lists.get(0).getTasksAndIndents().first.isEmpty());
	}
}
