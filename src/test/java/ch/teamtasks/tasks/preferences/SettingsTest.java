/*
 * Drives PreferenceActivity in single-pane mode: the header list, the General screen, a
 * per-account sync screen, Ads and About. Helpers open a header, find a preference row by title in
 * the shown fragments' lists, pick list-dialog entries, read stored values as strings from the
 * default SharedPreferences, and find the reminder alarm's trigger time. Each test checks a stored
 * value or summary together with its effect: an activity restart, a widget redraw, system sync
 * settings or a rescheduled reminder alarm.
 */
package ch.teamtasks.tasks.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.reminder.ReminderBroadcastReceiver;
import ch.teamtasks.tasks.view.widget.AboutView;
import ch.teamtasks.tasks.widget.V11WidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LayoutIds;
import unnamed.ServiceLocator;
import unnamed.StyleResources;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.reset();
	}

	private static PreferenceActivity startSettings() throws Exception
	{
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		// Idling after setup runs posted work before a test inspects the screen.
		Host.idle();
		return settings;
	}

	/** Opens the settings and taps the header at the position; single-pane, its screen replaces the list. */
	private static PreferenceActivity openHeader(int position) throws Exception
	{
		PreferenceActivity settings = startSettings();
		shadowOf(settings.getListView()).performItemClick(position);
		Host.idle();
		return settings;
	}

	/** Taps the row of the preference with this title in the shown screen. */
	private static Preference click(PreferenceActivity screen, String title) throws Exception
	{
		// Every fragment's list is searched, the first row with a matching title is clicked, and
		// no match fails with the title.
		for (Fragment fragment : screen.getFragmentManager().getFragments())
		{
			ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
			for (int i = 0; i < list.getAdapter().getCount(); i++)
			{
				Preference preference = (Preference) list.getAdapter().getItem(i);
				// String.valueOf turns a null title into "null", so it never matches a real title.
				if (title.equals(String.valueOf(preference.getTitle())))
				{
					shadowOf(list).performItemClick(i);
					Host.idle();
					return preference;
				}
			}
		}
		throw new AssertionError("no preference " + title);
	}

	/** Picks the entry in a list preference's dialog. */
	private static ListPreference choose(PreferenceActivity screen, String title, String entry) throws Exception
	{
		ListPreference preference = (ListPreference) click(screen, title);
		// The entry's index in the preference's entries is the item clicked in the latest alert
		// dialog. An entry that is not listed gives -1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(preference.getEntries()).indexOf(entry));
		Host.idle();
		return preference;
	}

	private static String stored(String key)
	{
		// A missing key reads "null", and non-string values read as their text, such as "true" or
		// "3600000".
		return String.valueOf(PreferenceManager.getDefaultSharedPreferences(Host.app()).getAll().get(key));
	}

	private static long reminderAlarm()
	{
		// The reminder alarm is the first scheduled alarm whose saved intent has the reminder
		// action. Without one, the result is -1.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
		{
			if (ReminderBroadcastReceiver.REMINDER_TRIGGERED_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
			{
				return alarm.triggerAtTime;
			}
		}
		return -1;
	}

	@Test
	public void headersListTheScreensAndWebsiteOpensTheSite() throws Exception
	{
		Host.addAccount("ann@example.com", "t");
		Host.addAccount("bob@example.com", "t");
		PreferenceActivity activity = startSettings();
		ListAdapter headers = activity.getListView().getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < headers.getCount(); i++)
		{
			titles.add(String.valueOf(((android.preference.PreferenceActivity.Header) headers.getItem(i)).getTitle(activity.getResources())));
		}
		// Account headers sit between Ads and Website, so with two accounts Website is at position
		// 4.
		assertEquals(Arrays.asList("General", "Ads", "ann@example.com", "bob@example.com", "Website", "About", "Donate"), titles);

		shadowOf(activity.getListView()).performItemClick(4);
		Intent website = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("https://www.example.com/teamtasks/", website.getDataString());
	}

	@Test
	public void themeChangeRestartsInTheOtherThemeAndRedrawsWidgets() throws Exception
	{
		AppWidgetManager widgets = AppWidgetManager.getInstance(Host.app());
		// The widget exists before the theme change, so its redraw can be seen. Its dark header
		// starts GONE.
		int widget = shadowOf(widgets).createWidget(V11WidgetProvider.class, LayoutIds.widget_layout_v11);
		assertEquals(View.GONE, shadowOf(widgets).getViewFor(widget).findViewById(ViewIds.headerDark).getVisibility());
		PreferenceActivity general = openHeader(0);

		choose(general, "Theme", "Dark");
		assertEquals("Dark", stored("ch.teamtasks.tasks.settings.THEME"));
		assertTrue(general.isFinishing());
		// Changing the theme finishes the screen and relaunches the same activity with
		// FLAG_ACTIVITY_NO_ANIMATION.
		Intent again = shadowOf(general).getNextStartedActivity();
		assertEquals(PreferenceActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		// The relaunched activity is built from the captured intent, so its theme reflects the
		// stored choice.
		PreferenceActivity dark = Robolectric.buildActivity(PreferenceActivity.class, again).setup().get();
		assertEquals(StyleResources.darkTheme, (int) shadowOf(dark).callGetThemeResId());
		assertTrue(dark.isDarkTheme());
		assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(widget).findViewById(ViewIds.headerDark).getVisibility());
	}

	@Test
	public void generalSettingsAreStoredAndSummarisedAndRemindersUseTheNewDefault() throws Exception
	{
		Account ann = Host.addAccount("ann@example.com", "t");
		TaskRepository tasks = new ServiceLocator(Host.app()).getTaskService();
		tasks.applyOperation(ann, tasks.newTaskListEditor(ann).setTitle("Home").toCreateOperation());
		Host.idle();
		TaskList home = tasks.getTaskListsForAccount(ann).get(0);
		// Due dates are days at midnight UTC; a reminder time is local time on that day.
		Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		// Subtracting the local offset turns tomorrow 00:00 UTC into local midnight. For example,
		// at UTC+1, 00:00 UTC minus 3,600,000 ms is 23:00 UTC, which is local 00:00.
		long midnight = tomorrow.getTimeInMillis() - TimeZone.getDefault().getOffset(tomorrow.getTimeInMillis());
		tasks.applyOperation(ann, tasks.newTaskEditor(ann, home.getTaskListId()).setTitle("Call").setDueDate(tomorrow.getTime()).toCreateOperation());
		Host.idle();
		// Before any change, the reminder fires at 06:00 local: midnight plus 6 × 3,600,000 ms.
		assertEquals(midnight + 6 * 3600000L, reminderAlarm());
		PreferenceActivity general = openHeader(0);

		assertEquals("Monday", choose(general, "Week starts on", "Monday").getSummary());
		// Monday is stored as "2", the value of Calendar.MONDAY.
		assertEquals("2", stored("ch.teamtasks.tasks.settings.WEEK_STARTS_ON"));
		assertEquals("Red", choose(general, "LED colour", "Red").getSummary());
		assertEquals("-65536", stored("ch.teamtasks.tasks.settings.LED_COLOR"));
		assertEquals("1 hour", choose(general, "Snooze duration", "1 hour").getSummary());
		// One hour is stored in milliseconds: 3,600,000.
		assertEquals("3600000", stored("ch.teamtasks.tasks.settings.SNOOZE_DURATION"));
		// A single click on the unchecked box stores true.
		click(general, "Vibrate");
		assertEquals("true", stored("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE"));

		Preference ringtone = click(general, "Ringtone");
		Intent picker = shadowOf(general).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// receiveResult hands the picker's answer back to the screen as if the picker had returned
		// it.
		shadowOf(general).receiveResult(picker, android.app.Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Settings.System.DEFAULT_NOTIFICATION_URI));
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(), stored("ch.teamtasks.tasks.settings.RINGTONE_REMINDER"));
		assertEquals("Default ringtone", ringtone.getSummary());

		Preference reminder = click(general, "Default reminder");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) dialog.findViewById(ViewIds.reminder_time_picker);
		time.setHour(8);
		time.setMinute(30);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("08:30", stored("ch.teamtasks.tasks.settings.DEFAULT_REMINDER"));
		// Only "30" is checked, which holds whether the summary shows 12- or 24-hour time.
		assertTrue(String.valueOf(reminder.getSummary()).contains("30"));
		// The pending alarm moves with the new default: midnight + 8 × 3,600,000 + 30 × 60,000 =
		// midnight + 30,600,000 ms.
		assertEquals(midnight + 8 * 3600000L + 30 * 60000L, reminderAlarm());
	}

	@Test
	public void accountAutoSyncAndIntervalSwitchTheSystemSync() throws Exception
	{
		Account ann = Host.addAccount("ann@example.com", "t");
		// With one account, its header is at position 2.
		PreferenceActivity account = openHeader(2);
		Preference interval = click(account, "Sync interval");
		// While automatic sync is off, the interval row is disabled, so clicking it opens no
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(interval.isEnabled());

		click(account, "Automatic sync");
		assertTrue(ContentResolver.getSyncAutomatically(ann, Host.AUTHORITY));
		assertTrue(interval.isEnabled());
		assertEquals("Every hour", choose(account, "Sync interval", "Every hour").getSummary());
		// Periodic sync periods are in seconds, so "Every hour" is 3600.
		assertEquals(3600L, ContentResolver.getPeriodicSyncs(ann, Host.AUTHORITY).get(0).period);
		assertEquals("Off", choose(account, "Sync interval", "Off").getSummary());
		// Choosing "Off" removes the periodic sync entirely.
		assertTrue(ContentResolver.getPeriodicSyncs(ann, Host.AUTHORITY).isEmpty());

		// The second click turns automatic sync off again and disables the interval row.
		click(account, "Automatic sync");
		assertFalse(ContentResolver.getSyncAutomatically(ann, Host.AUTHORITY));
		assertFalse(interval.isEnabled());
	}

	@Test
	public void adsItemOpensThePaidAppsStorePage() throws Exception
	{
		PreferenceActivity ads = openHeader(1);
		click(ads, "Remove ads");
		Intent store = shadowOf(ads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ch.teamtasks.tasks.paid", store.getDataString());
	}

	@Test
	public void aboutShowsVersionAndOpensMailRatingLicencesAndTranslators() throws Exception
	{
		// With no accounts, the headers run General, Ads, Website, About, so About is at position
		// 3.
		PreferenceActivity about = openHeader(3);
		AboutView view = (AboutView) about.findViewById(ViewIds.aboutView);
		assertTrue(((TextView) view.findViewById(ViewIds.versionText)).getText().toString().startsWith("Version 1.0"));

		view.getAuthorText().performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		// The mail intent arrives wrapped in a chooser and is read back from EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		view.getCopyrightText().performClick();
		assertEquals("market://details?id=ch.teamtasks.tasks", shadowOf(about).getNextStartedActivity().getDataString());

		// The website and email links each open a dialog titled with the link's text, and its
		// positive button closes it.
		for (TextView link : new TextView[] {view.getWebsiteText(), view.getEmailText()})
		{
			link.performClick();
			Host.idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(link.getText(), ((TextView) dialog.findViewById(ViewIds.title)).getText());
			dialog.findViewById(ViewIds.button_positive).performClick();
			Host.idle();
			assertFalse(dialog.isShowing());
		}
		// After both dialogs close, no DialogFragment is left attached.
		assertEquals(0, about.getFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).count());
	}
}
