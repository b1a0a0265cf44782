package ch.teamtasks.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import ch.teamtasks.tasks.data.impl.ContentProvider;
import ch.teamtasks.tasks.sync.SyncService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.tasks.TasksServer;
import unnamed.AccountFilter;
import unnamed.RemoteApi;
import unnamed.ServiceLocator;

/**
 * What Android does for the app that Robolectric does not, and no more: the account manager holds
 * "com.google" accounts with tokens, the sync manager runs the syncs the app requests through
 * SyncService, the alarm manager fires the alarms the app set. The remote tasks service is the
 * stand-in server on loopback. Tests and the start example share it.
 */
public final class Host
{
	public static final String AUTHORITY = "ch.teamtasks.tasks";
	private static TasksServer server;

	private Host()
	{
	}

	public static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new process: the app's static services (ServiceLocator's, SyncService's adapter) and its
	 * content provider are built again.
	 */
	public static void reset() throws Exception
	{
		for (Class<?> type : new Class<?>[] { ServiceLocator.class, SyncService.class })
		{
			for (Field field : type.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
				{
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Robolectric.setupContentProvider(ContentProvider.class, "ch.teamtasks.tasks.provider");
		server = null;
	}

	/**
	 * Starts the stand-in server and points the app's RemoteApi at it. The tokens of the accounts
	 * added from now on name their users there.
	 */
	public static TasksServer startServer() throws Exception
	{
		server = new TasksServer();
		server.start();
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(RemoteApi.ROOT_URL_KEY, server.getRootUrl()).commit();
		return server;
	}

	public static Account addAccount(String name, String token)
	{
		Account account = new Account(name, "com.google");
		AccountManager manager = AccountManager.get(app());
		shadowOf(manager).addAccount(account);
		manager.setAuthToken(account, AccountFilter.AUTH_TOKEN_TYPE, token);
		if (server != null)
		{
			server.addToken(name, token);
		}
		return account;
	}

	/**
	 * Binds SyncService and runs one sync of the account, as the sync manager would: an account
	 * whose syncable state is unknown gets an initialization sync first, and the sync only if it is
	 * syncable after that; an account that is not syncable gets none (null).
	 */
	public static SyncResult runSync(Account account) throws Exception
	{
		if (ContentResolver.getIsSyncable(account, AUTHORITY) < 0)
		{
			Bundle initialize = new Bundle();
			initialize.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);
			runSync(account, initialize);
		}
		return ContentResolver.getIsSyncable(account, AUTHORITY) > 0 ? runSync(account, new Bundle()) : null;
	}

	/**
	 * The adapter reports a sync finished a moment before it stops counting it as running: then it
	 * is asked again.
	 */
	private static SyncResult runSync(Account account, Bundle extras) throws Exception
	{
		SyncResult result;
		do
		{
			result = startSync(account, extras);
		}
		while (result.syncAlreadyInProgress);
		return result;
	}

	private static SyncResult startSync(Account account, Bundle extras) throws Exception
	{
		final SyncResult[] result = new SyncResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(SyncService.class).onBind(new Intent("android.content.SyncAdapter")));
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		adapter.startSync(new ISyncContext.Stub()
		{
			@Override
			public void sendHeartbeat()
			{
			}

			@Override
			public void onFinished(SyncResult syncResult)
			{
				result[0] = syncResult;
				done.countDown();
			}
		}, AUTHORITY, account, extras);
		// The main thread goes on while the sync runs, as on Android.
		for (long end = System.currentTimeMillis() + 60000; !done.await(1, TimeUnit.MILLISECONDS); shadowOf(Looper.getMainLooper()).idle())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("sync did not finish");
			}
		}
		idle();
		return result[0];
	}

	/** Runs every sync the app requested since the last call; returns how many ran. */
	public static int runRequestedSyncs() throws Exception
	{
		int count = 0;
		for (Account account : AccountManager.get(app()).getAccountsByType("com.google"))
		{
			ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY, true);
			if (status.syncRequests > 0)
			{
				status.syncRequests = 0;
				count += runSync(account) != null ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * Fires the alarms that were set, as if their time had come. A broadcast goes to the manifest's
	 * receivers that match it, data included (Robolectric registers them by action only).
	 */
	public static int fireAlarms() throws Exception
	{
		AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<ShadowAlarmManager.ScheduledAlarm>(shadowOf(manager).getScheduledAlarms());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms)
		{
			manager.cancel(alarm.operation);
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (!shadowOf(alarm.operation).isBroadcastIntent())
			{
				alarm.operation.send();
				continue;
			}
			for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0))
			{
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), intent);
			}
		}
		idle();
		return alarms.size();
	}

	/** Lets the main thread and the database thread finish their queued work. */
	public static void idle() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Field field = ServiceLocator.class.getDeclaredField("taskDatabase");
			field.setAccessible(true);
			unnamed.TaskDatabase database = (unnamed.TaskDatabase) field.get(null);
			if (database != null)
			{
				database.runInTransaction(new Runnable()
				{
					@Override
					public void run()
					{
					}
				}, true, null);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
