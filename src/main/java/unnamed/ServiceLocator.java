/*
 * Builds and caches the app's shared services. Most getters lazily create one instance in a static
 * field under a single lock, so every ServiceLocator shares the same instances whatever Context it
 * holds. The services are wired through each other: the task repository needs the database and the
 * change dispatcher, the dispatcher registers the sync scheduler and three data-change listeners,
 * and the scheduler needs the account filter. The uncached factory methods create new DAOs, remote
 * APIs, dialogs and sync coordinators on each call.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import ch.teamtasks.tasks.preferences.DonateManager;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class ServiceLocator
{
	/**
	 * Used only when a cached service is first created, so later instances built with a different
	 * Context still get the objects made from the first one.
	 */
	private Context context;

	public ServiceLocator(Context context)
	{
		this.context = context;
	}

	/**
	 * Guards every cached field. Java monitors are reentrant, so one getter can call another while
	 * holding it, as getChangeDispatcher does with getSyncScheduler.
	 */
	private static final Object lock = new Object();

	private static SyncStatusStore syncStatusStore;

	private static volatile TaskDatabase taskDatabase;

	private static SyncListenerRegistry syncListenerRegistry;

	private static SyncScheduler syncScheduler;

	private static ListenerRegistry changeDispatcher;

	private static TaskRepository taskService;

	private static AccountFilter secureStorage;

	private static ReminderScheduler reminderScheduler;

	private static AnimationCompat platformCompat;

	private static DateFormatter dateFormatter;

	private static AdSettings adSettings;

	private static DonateManager donateManager;

	public final DonateManager getDonateManager()
	{
		synchronized (lock)
		{
			if (donateManager == null)
			{
				donateManager = new DonateManager(context);
			}
			return donateManager;
		}
	}

	/**
	 * Unbinds the cached DonateManager's helper from its service, clears the helper's references
	 * and drops the cache, so the next getDonateManager builds a new manager.
	 */
	public static void disposeDonateManagerUnused()
	{
		synchronized (lock)
		{
			if (donateManager != null)
			{
				// Unbind the billing service before dropping the manager
				IabHelper helper = donateManager.getHelper();
				helper.logDebug("Disposing.");
				helper.mSetupDone = false;
				if (helper.mServiceConn != null)
				{
					helper.logDebug("Unbinding from service.");
					if (helper.mContext != null)
					{
						// unbindService throws IllegalArgumentException for a connection that is
						// not bound; the exception is printed and the teardown continues.
						try
						{
							helper.mContext.unbindService(helper.mServiceConn);
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
					}
					helper.mServiceConn = null;
					helper.mService = null;
					helper.mPurchaseListener = null;
				}
				donateManager = null;
			}
		}
	}

	public final DateFormatter getDateFormatter()
	{
		synchronized (lock)
		{
			if (dateFormatter == null)
			{
				dateFormatter = new DateFormatter(context);
			}
			return dateFormatter;
		}
	}

	/**
	 * Not cached: each call wraps the given database in a new object.
	 */
	public static TaskListTable createTaskListDao(SQLiteDatabase database)
	{
		return new TaskListTable(database);
	}

	public static MoveTable createHistoryDao(SQLiteDatabase database)
	{
		return new MoveTable(database);
	}

	/**
	 * Private: other classes reach the database through the task service or a sync coordinator.
	 */
	private TaskDatabase getTaskDatabase()
	{
		synchronized (lock)
		{
			if (taskDatabase == null)
			{
				taskDatabase = new TaskDatabase(context);
			}
			return taskDatabase;
		}
	}

	public final SyncStatusStore getSyncStatusStore()
	{
		synchronized (lock)
		{
			if (syncStatusStore == null)
			{
				syncStatusStore = new SyncStatusStore(PreferenceManager.getDefaultSharedPreferences(context));
			}
			return syncStatusStore;
		}
	}

	public static SyncListenerRegistry getSyncListenerRegistry()
	{
		synchronized (lock)
		{
			if (syncListenerRegistry == null)
			{
				syncListenerRegistry = new SyncListenerRegistry();
			}
			return syncListenerRegistry;
		}
	}

	public final SyncScheduler getSyncScheduler()
	{
		synchronized (lock)
		{
			if (syncScheduler == null)
			{
				// The scheduler captures the account filter, so building it first creates the
				// filter if it is still missing.
				syncScheduler = new SyncScheduler(context,
						PreferenceManager.getDefaultSharedPreferences(context),
						(AlarmManager) context.getSystemService(Context.ALARM_SERVICE),
						getSecureStorage());
			}
			return syncScheduler;
		}
	}

	/**
	 * Static and uncached: each call builds a new RemoteApi for the given token, sharing the
	 * single listener registry.
	 */
	public static RemoteApi createRemoteApi(final String authToken, Context context)
	{
		return new RemoteApi(context, authToken, getSyncListenerRegistry());
	}

	/**
	 * Not cached: every call builds a new coordinator with new converters, but passes it the
	 * shared cached services and creates any that are still missing.
	 */
	public final SyncCoordinator createSyncCoordinator()
	{
		return new SyncCoordinator(context, this, getSecureStorage(), getTaskDatabase(), new RemoteTaskConverter(), new LocalTaskListConverter(), getChangeDispatcher(), getSyncStatusStore(),
				getSyncScheduler(), getSyncListenerRegistry());
	}

	public final AccountFilter getSecureStorage()
	{
		synchronized (lock)
		{
			if (secureStorage == null)
			{
				try
				{
					// CBC with a random IV for each token, so equal text never encrypts alike. The
					// checked lookup exceptions are rethrown unchecked, so a missing cipher fails
					// the first caller.
					secureStorage = new AccountFilter(new SecureKeyStore(context),
							PreferenceManager.getDefaultSharedPreferences(context),
							Cipher.getInstance("AES/CBC/PKCS5Padding"));
				}
				catch (NoSuchAlgorithmException e)
				{
					throw new RuntimeException(e);
				}
				catch (NoSuchPaddingException e)
				{
					throw new RuntimeException(e);
				}
			}
			return secureStorage;
		}
	}

	public final TaskRepository getTaskService()
	{
		synchronized (lock)
		{
			if (taskService == null)
			{
				taskService = new TaskRepositoryImpl(getTaskDatabase(), getChangeDispatcher());
			}
			return taskService;
		}
	}

	public final ListenerRegistry getChangeDispatcher()
	{
		synchronized (lock)
		{
			if (changeDispatcher == null)
			{
				// The field is assigned before the listeners are added, so a getter reached during
				// this setup that asks for the dispatcher gets this instance instead of building
				// another.
				changeDispatcher = new ListenerRegistry();
				// Registration order is the scheduler listener, then the global refresh listener,
				// then the widget and broadcast listeners. All three sync listeners share one
				// owner, this ServiceLocator.
				changeDispatcher.addSchedulerSyncListener(getSyncScheduler());

				ServiceLocator owner = this;
				changeDispatcher.addGlobalListener(new RefreshSyncListener(owner, getReminderScheduler()));
				changeDispatcher.addListener(new WidgetUpdateSyncListener(owner, context));
				changeDispatcher.addListener(new BroadcastSyncListener(owner, context));
			}
			return changeDispatcher;
		}
	}

	/**
	 * Not cached: each call returns a new WidgetPreferences.
	 */
	public final WidgetPreferences getWidgetPreferences()
	{
		return new WidgetPreferences(context);
	}

	public static ConfiguratorDialog createConfiguratorDialog()
	{
		return new ConfiguratorDialog();
	}

	public static TaskDetailDialogFragment createTaskDetailDialog()
	{
		return new TaskDetailDialogFragment();
	}

	public final InputMethodManager getInputMethodManager()
	{
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public final ReminderScheduler getReminderScheduler()
	{
		synchronized (lock)
		{
			if (reminderScheduler == null)
			{
				reminderScheduler = new ReminderScheduler(context, getTaskService(), new AlarmManagerScheduler(context),
						PreferenceManager.getDefaultSharedPreferences(context),
						new SystemNotificationPoster(context), getPlatformCompat());
			}
			return reminderScheduler;
		}
	}

	/**
	 * Static and free of Context. Picks the compat class by SDK level, testing the highest first.
	 * For example, API 17 gets Api16Compat and API 10 gets PreApi11Compat.
	 */
	public static AnimationCompat getPlatformCompat()
	{
		synchronized (lock)
		{
			if (platformCompat == null)
			{
				AnimationCompat selectedSdkAdapter;
				// For example API 21 gets NoLayerCompat, and API 14 or 15 gets Api14Compat.
				if (Build.VERSION.SDK_INT >= 18)
				{
					selectedSdkAdapter = new NoLayerCompat();
				}
				else if (Build.VERSION.SDK_INT >= 16)
				{
					selectedSdkAdapter = new Api16Compat();
				}
				else if (Build.VERSION.SDK_INT >= 14)
				{
					selectedSdkAdapter = new Api14Compat();
				}
				else if (Build.VERSION.SDK_INT >= 11)
				{
					selectedSdkAdapter = new Api11Compat();
				}
				else
				{
					selectedSdkAdapter = new PreApi11Compat();
				}
				
				platformCompat = selectedSdkAdapter;
			}
		}
		
		// Read after the lock is released; the field is only ever assigned once, inside the block
		// above.
		return platformCompat;
	}

	public final AdSettings getAdSettings()
	{
		synchronized (lock)
		{
			if (adSettings == null)
			{
				// AdSettings takes the sync scheduler, so asking for it first creates the
				// scheduler and the account filter if needed.
				adSettings = new AdSettings(getSyncScheduler(), context, PreferenceManager.getDefaultSharedPreferences(context));
			}
			return adSettings;
		}
	}
}
