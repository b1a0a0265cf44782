/*
 * Tests TasksDashClockExtension through its binder interface only. setUp rebuilds the app's static
 * services, creates one task list for a test account and makes the binder caller appear to be a
 * package carrying DashClockExtension's own signature before binding. Each test adds dated tasks
 * with add(), then calls initialize(), which plays the host: publishes go into a queue and watched
 * URIs get real content observers. next() takes the next published data. Tasks are added before
 * initialize() so the initial update already sees them.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.RemoteException;

import ch.teamtasks.tasks.data.impl.ContentProvider;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import unnamed.DrawableIds;
import unnamed.ServiceLocator;
import unnamed.TaskEditor;
import unnamed.TaskRepository;

/** The extension driven as DashClock drives it: bind, initialize, update, watch. */
@RunWith(RobolectricTestRunner.class)
public class DashClockTest
{
	private final Account account = new Account("me@example.com", "com.google");
	/**
	 * Filled by the host's publishUpdate; next() polls it with a timeout, so an update published
	 * after onUpdate returns is still caught.
	 */
	private final BlockingQueue<ExtensionData> published = new LinkedBlockingQueue<ExtensionData>();
	/**
	 * Every URI passed to addWatchContentUris, in the order received.
	 */
	private final List<String> watched = new ArrayList<String>();
	private TaskRepository repository;
	private IExtension extension;

	@Before
	public void setUp() throws Exception
	{
		// Clears ServiceLocator's and SyncService's static non-final fields and sets up the
		// content provider again, so no state leaks between tests.
		Host.reset();
		repository = new ServiceLocator(Host.app()).getTaskService();
		// Creates the only list of the account; add() always puts tasks into get(0), which is this
		// list.
		repository.applyOperation(account, repository.newTaskListEditor(account).setTitle("List").toCreateOperation());
		Host.idle();

		// the caller is the DashClock app
		Field field = DashClockExtension.class.getDeclaredField("DASHCLOCK_SIGNATURE");
		field.setAccessible(true);
		PackageInfo dashClock = new PackageInfo();
		dashClock.packageName = "net.nurik.roman.dashclock";
		dashClock.signatures = new Signature[] { (Signature) field.get(null) };
		shadowOf(Host.app().getPackageManager()).installPackage(dashClock);
		shadowOf(Host.app().getPackageManager()).setPackagesForUid(20000, dashClock.packageName);
		// Uid 20000 is mapped to that package above, so calls now seem to come from it.
		ShadowBinder.setCallingUid(20000);
		extension = IExtension.Stub.asInterface(Robolectric.setupService(TasksDashClockExtension.class)
				.onBind(new Intent(DashClockExtension.ACTION_EXTENSION)));
	}

	/**
	 * Due date is 00:00 UTC on the local date the given number of days from now, the same form
	 * TaskBeanUtils.startOfToday builds; e.g. days -8 gives midnight UTC eight local days back.
	 * Returns the new task's id.
	 */
	private long add(String title, int days) throws Exception
	{
		Calendar local = Calendar.getInstance();
		local.add(Calendar.DAY_OF_YEAR, days);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() drops the time fields, so only year, month and day are set below.
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		TaskEditor editor = repository.newTaskEditor(account, repository.getTaskListsForAccount(account).get(0).getTaskListId())
				.setTitle(title).setDueDate(utc.getTime());
		// The id is allocated before the create operation is built, and buildTask then reports it
		// for the return value.
		editor.allocateId();
		repository.applyOperation(account, editor.toCreateOperation());
		Host.idle();
		return editor.buildTask().getTaskId().getId();
	}

	/** DashClock's side: publishes are collected, watched URIs observed and updated on change. */
	private void initialize() throws Exception
	{
		extension.onInitialize(new IExtensionHost.Stub()
		{
			@Override
			public void publishUpdate(ExtensionData data)
			{
				published.add(data);
			}

			@Override
			public void addWatchContentUris(String[] uris)
			{
				for (String uri : uris)
				{
					watched.add(uri);
					// An observer on each watched URI, descendants included; any change there
					// calls onUpdate again, which is how a second publish appears after a task
					// changes.
					Host.app().getContentResolver().registerContentObserver(Uri.parse(uri), true, new ContentObserver(null)
					{
						@Override
						public void onChange(boolean selfChange)
						{
							try
							{
								extension.onUpdate(DashClockExtension.UPDATE_REASON_CONTENT_CHANGED);
							}
							catch (RemoteException e)
							{
								// onChange cannot throw checked exceptions, so a RemoteException
								// fails the test this way.
								throw new AssertionError(e);
							}
						}
					});
				}
			}

			@Override
			public void setUpdateWhenScreenOn(boolean updateWhenScreenOn)
			{
			}

			@Override
			public void removeAllWatchContentUris()
			{
			}
		}, false);
		// The first published data comes from this initial update.
		extension.onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
	}

	private ExtensionData next() throws Exception
	{
		// Waits up to 20 seconds; null means the extension published nothing and the test fails
		// here.
		ExtensionData data = published.poll(20, TimeUnit.SECONDS);
		assertNotNull("nothing published", data);
		return data;
	}

	@Test
	public void publishesTheTasksDueInTheLastWeek() throws Exception
	{
		// Of the five tasks, only "Six days ago" and "Today" should count: tomorrow is not yet
		// due, eight days ago is outside the week, and "Done" is completed below.
		add("Tomorrow", 1);
		add("Eight days ago", -8);
		add("Six days ago", -6);
		add("Today", 0);
		long completed = add("Done", -1);
		// Marks only the task whose id is the selection argument as completed.
		Host.app().getContentResolver().update(ContentProvider.TASKS_URI, completedValues(), null, new String[] { Long.toString(completed) });
		Host.idle();

		initialize();
		ExtensionData data = next();
		assertTrue(data.visible());
		assertEquals("2", data.status());
		assertEquals("2 tasks due", data.expandedTitle());
		assertEquals("Six days ago\nToday", data.expandedBody());
		assertEquals(MainActivity.class.getName(), data.clickIntent().getComponent().getClassName());
		assertEquals(DrawableIds.extensionIcon, data.icon());
	}

	private static ContentValues completedValues()
	{
		ContentValues values = new ContentValues();
		values.put("is_completed", true);
		return values;
	}

	@Test
	public void watchesTheTasksAndHidesWhenNoneIsDue() throws Exception
	{
		long today = add("Today", 0);
		initialize();
		// Exactly one URI is watched, the tasks URI, so task changes alone trigger updates.
		assertEquals(1, watched.size());
		assertEquals(ContentProvider.TASKS_URI.toString(), watched.get(0));
		assertEquals("1 task due", next().expandedTitle());

		// Completing the only due task changes the tasks URI; the observer's update must then
		// publish hidden data, still with the icon set.
		Host.app().getContentResolver().update(ContentProvider.TASKS_URI, completedValues(), null, new String[] { Long.toString(today) });
		Host.idle();
		ExtensionData data = next();
		assertFalse(data.visible());
		assertEquals(DrawableIds.extensionIcon, data.icon());
	}
}
