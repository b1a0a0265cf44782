/*
 * Builds the settings UI in two forms from one set of screens. loadHeaders fills the header list
 * for the header-based settings activity. loadPreferenceScreen builds either a root list of links
 * or one subscreen chosen by an integer extra. Root links reopen PreferenceActivity with the
 * subscreen action and a screen number, and isRootScreen tells the two cases apart by that action.
 * Each screen loader creates its preferences, seeds their summaries from the default
 * SharedPreferences through value-to-label lookups over paired resource arrays, and attaches
 * listeners that refresh summaries and pass changes on. The class also creates intents for
 * feedback mail, store rating and the website, plus a small activity that hosts the About
 * fragment.
 */
package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import unnamed.ArrayIds;
import unnamed.ThemeHost;
import unnamed.PreferenceRestartListener;
import unnamed.WeekStartSummaryListener;
import unnamed.PreferenceValueListener;
import unnamed.LedColorSummaryListener;
import unnamed.SnoozeDurationSummaryListener;
import unnamed.StyleResources;
import unnamed.SyncToggleListener;
import unnamed.SyncIntervalSummaryListener;
import unnamed.ThemeUtils;
import unnamed.WelcomeAdsClickListener;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.SyncScheduler;

/**
 * Builds the headers and preference screens of the settings
 *
 */
public class PreferenceFactory {

	/**
	 * @param pref The Preference to be updated, e.g. settings.RINGTONE_REMINDER
	 * @param ringtoneUriString The URI string of the new ringtone
	 */
	public static void updateRingtoneSummary(Preference pref, String ringtoneUriString) {
		// Applies the same three-way summary choice used when the general screen is built, so a
		// summary refreshed after a change reads like the initial one.
		applyRingtoneSummary(pref, ringtoneUriString);
	}
	
	/**
	 * Returns the label of the LED color value stored via settings.LED_COLOR
	 * @return the matching label, or an empty String if the value is unknown
	 */
	public static String getLedColorLabel(Context context, String ledColorValue) {
		// Gives callers the same label the LED list shows as its summary; an unknown value gives
		// an empty label rather than an error.
		return findLedColorLabel(context, ledColorValue);
	}
	
	/**
	 * Returns the sync interval label (e.g. "Hourly") of the value stored via settings.SYNC_PERIODIC
	 * @return the matching label, or an empty String if the value is unknown
	 */
	public static String getSyncIntervalLabel(Context context, String syncIntervalValue) {
		// Uses the same lookup that seeds an account's interval summary; for example the default
		// "6" yields whichever entry sits at the index of "6" in the values array.
		return findSyncIntervalLabel(context, syncIntervalValue);
	}
	
	/**
	 * Appends headers in a fixed order: General (id 0), Ads (id 1), one per account with ids
	 * counting up from 2, then Website, About and Donate. Null accounts are skipped without using
	 * an id, so ids stay consecutive: with two accounts the ids are 2 and 3, Website gets 4, About
	 * 5 and Donate 6.
	 */
	@TargetApi(11)
	public static void loadHeaders(List<android.preference.PreferenceActivity.Header> target, Context context, List<Account> syncAccounts) {
			android.preference.PreferenceActivity.Header general = new android.preference.PreferenceActivity.Header();
			general.id = 0;
			general.titleRes = StringIds.settings_general;
			// The fragment is given by binary class name, where $ marks a nested class, so
			// renaming or moving that class means changing this string.
			general.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$GeneralPreferencesFragment";
			target.add(general);
			
			android.preference.PreferenceActivity.Header ads = new android.preference.PreferenceActivity.Header();
			ads.id = 1;
			ads.titleRes = StringIds.settings_ads;
			ads.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$AdsFragment";
			target.add(ads);
			long currentId = 2;
			for (Account a : syncAccounts) {
				if (a == null)
					continue;
				android.preference.PreferenceActivity.Header accountHeader = new android.preference.PreferenceActivity.Header();
				accountHeader.id = currentId;
				accountHeader.title = a.name;
				accountHeader.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$AccountFragment";
				accountHeader.fragmentArguments = new Bundle();
				// The account travels as a Parcelable, and its name is also passed as a title
				// override for the fragment.
				accountHeader.fragmentArguments.putParcelable("ch.teamtasks.tasks.arguments.account", a);
				accountHeader.fragmentArguments.putString("ch.teamtasks.tasks.arguments.FRAGMENT_TITLE_OVERRIDE", a.name);
				target.add(accountHeader);
				currentId++;
			}
			android.preference.PreferenceActivity.Header webLink = new android.preference.PreferenceActivity.Header();
			webLink.id = currentId;
			// This header has an intent and no fragment, so choosing it opens the website instead
			// of a settings pane.
			webLink.intent = createWebsiteIntent(context);
			webLink.titleRes = StringIds.settings_website;
			target.add(webLink);
			android.preference.PreferenceActivity.Header about = new android.preference.PreferenceActivity.Header();
			about.id = currentId + 1;
			about.titleRes = StringIds.settings_about;
			about.fragment = "ch.teamtasks.tasks.preferences.PreferenceActivity$AboutFragment";
			target.add(about);
			android.preference.PreferenceActivity.Header donate = new android.preference.PreferenceActivity.Header();
			donate.id = currentId + 2;
			donate.titleRes = StringIds.settings_donate;
			donate.fragment = "ch.teamtasks.tasks.preferences.DonateFragment";
			target.add(donate);
	}
	
	public static Intent createFeedbackIntent(Context context) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks for apps that handle mail, and the chooser lets the user
		// pick one under a resource title.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL , new String[]{context.getString(StringIds.feedback_email)});
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.feedback_subject));
		i.putExtra(Intent.EXTRA_TEXT   , "");
		return Intent.createChooser(i, context.getString(StringIds.feedback_chooser_title));
	}
	
	public static Intent createRateIntent(Context context) {
		final String appId = context.getPackageName();
		// The store link is built from the running package's own name.
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
		// NO_HISTORY keeps the store screen off the back stack once the user leaves it, and
		// NEW_DOCUMENT opens it as a separate entry in recents.
		rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		return rate;
	}
	
	/**
	 * Populates the overview screen, or the subscreen selected by the bundle
	 * @param bundle The Activity's intent extras (ch.teamtasks.tasks.EXTRA_SCREEN is read if available)
	 * @param pm The Activity's PreferenceManager
	 * @param accounts All Accounts the Activity should display preferences for
	 * @param generalChangeListener A listener that is notified when a general preference changes
	 * @param accountChangeListener A listener that is notified when an account's sync preferences change
	 * @param restart The Activity that should be restarted if the theme changes
	 * @return the main PreferenceScreen instance
	 */
	public static PreferenceScreen loadPreferenceScreen(PreferenceActivity activity, Bundle bundle, android.preference.PreferenceManager pm,
	        List<Account> accounts, Preference.OnPreferenceChangeListener generalChangeListener, Preference.OnPreferenceChangeListener accountChangeListener,
	        Restartable restart) {
		// The empty root is attached to the activity first and filled afterwards, so every branch
		// below works on the screen the activity already shows.
		PreferenceScreen root = pm.createPreferenceScreen(activity);
		activity.setPreferenceScreen(root);
		
		// A missing bundle and a missing screen extra both lead here, since getInt returns 0 for
		// an absent key.
		if (bundle == null || bundle.getInt("ch.teamtasks.tasks.EXTRA_SCREEN") == 0) {
			Preference general = new Preference(activity);
			general.setTitle(StringIds.settings_general);
			// Each link reopens this same activity with a screen number (1 general, 2 account, 3
			// ads) and the subscreen action; the else branch below reads the number back.
			Intent iGeneral = new Intent(activity.getApplicationContext(), PreferenceActivity.class);
			iGeneral.putExtra("ch.teamtasks.tasks.EXTRA_SCREEN", 1);
			iGeneral.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");
			general.setIntent(iGeneral);
			root.addPreference(general);
			
			Preference ads = new Preference(activity);
			ads.setTitle(StringIds.settings_ads);
			Intent iAds = new Intent(activity.getApplicationContext(), PreferenceActivity.class);
			iAds.putExtra("ch.teamtasks.tasks.EXTRA_SCREEN", 3);
			iAds.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");
			ads.setIntent(iAds);
			root.addPreference(ads);
			
			for (Account a : accounts) {
				Preference account = new Preference(activity);
				account.setTitle(a.name);
				Intent iAccount = new Intent(activity.getApplicationContext(), PreferenceActivity.class);
				iAccount.putExtra("ch.teamtasks.tasks.EXTRA_SCREEN", 2);
				// The account goes into the intent as a Parcelable and is read back by case 2
				// under the same key.
				iAccount.putExtra("ch.teamtasks.tasks.arguments.account", a);
				iAccount.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");
				account.setIntent(iAccount);
				root.addPreference(account);
			}
			Preference webLink = new Preference(activity);
			webLink.setTitle(StringIds.settings_website);
			Intent iwebLink = createWebsiteIntent(activity);
			webLink.setIntent(iwebLink);
			root.addPreference(webLink);
			Preference about = new Preference(activity);
			about.setTitle(StringIds.settings_about);
			// About opens its own activity rather than a numbered screen, but still carries the
			// subscreen action, so isRootScreen reports false there.
			Intent iAbout = new Intent(activity.getApplicationContext(), AboutActivity.class);
			iAbout.setAction("ch.teamtasks.tasks.action.ACTION_SUBSCREEN");
			about.setIntent(iAbout);
			root.addPreference(about);
		} else {
			// Any number other than 1, 2 or 3 matches no case and leaves root empty.
			switch (bundle.getInt("ch.teamtasks.tasks.EXTRA_SCREEN")) {
			case 1:
				loadGeneralPreferences(activity, root, generalChangeListener, restart);
				break;
			case 2:
				Account account = (Account) bundle.getParcelable("ch.teamtasks.tasks.arguments.account");
				loadAccountPreferences(activity, root, account, accountChangeListener);
				break;
			case 3:
				loadAdsPreferences(activity, root);
				break;
			}
		}
		// Each subscreen loader sets the root's title (General, the account name or Ads), and that
		// title is copied to the activity. The overview root has no title, so the activity title
		// is left as it was.
		final CharSequence title = root.getTitle();
		if (title != null) {
			activity.setTitle(title);
		} 
		return root;
	}
	
	/**
	 * Fills parent with the theme, share-ad suppression and week-start settings, then a Defaults
	 * category holding the reminder, ringtone, vibrate, LED color and snooze settings. Each
	 * summary is seeded using the same default as its preference, so a fresh install shows the
	 * default's label.
	 */
	public static void loadGeneralPreferences(Context context, PreferenceGroup parent, final Preference.OnPreferenceChangeListener changeListener, Restartable restartable) {
		parent.setTitle(StringIds.settings_general);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		ListPreference theme = new ListPreference(context);
		theme.setTitle(StringIds.theme);
		theme.setSummary(findThemeLabel(context, pref.getString("ch.teamtasks.tasks.settings.THEME", "Light")));
		theme.setDefaultValue("Light");
		theme.setKey("ch.teamtasks.tasks.settings.THEME");
		theme.setEntries(ArrayIds.theme_entries);
		theme.setEntryValues(ArrayIds.theme_values);
		theme.setDialogTitle(StringIds.theme);
		// A theme change goes only to the restart listener; changeListener is not attached to this
		// preference.
		theme.setOnPreferenceChangeListener(new PreferenceRestartListener(restartable, context));
		parent.addPreference(theme);
		
		CheckBoxPreference suppressAd = new CheckBoxPreference(context);
		suppressAd.setTitle(StringIds.suppress_share_ad);
		suppressAd.setSummary(StringIds.suppress_share_ad_summary);
		suppressAd.setDefaultValue(false);
		suppressAd.setKey("ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD");
		parent.addPreference(suppressAd);
		
		ListPreference weekStart = new ListPreference(context);
		weekStart.setTitle(StringIds.week_starts_on);
		// One constant feeds both the stored default and the summary lookup, so the two agree.
		final String defaultValue = "-1";
		weekStart.setDefaultValue(defaultValue);
		weekStart.setKey("ch.teamtasks.tasks.settings.WEEK_STARTS_ON");
		weekStart.setEntries(ArrayIds.week_start_entries);
		weekStart.setEntryValues(ArrayIds.week_start_values);
		weekStart.setDialogTitle(StringIds.week_starts_on);
		weekStart.setSummary(getWeekStartLabel(context, pref.getString("ch.teamtasks.tasks.settings.WEEK_STARTS_ON", defaultValue)));
		// Besides the summary listener, changes are also passed on to changeListener.
		weekStart.setOnPreferenceChangeListener(new WeekStartSummaryListener(weekStart, context, changeListener));
		parent.addPreference(weekStart);
		
		PreferenceCategory defaultsCategory = new PreferenceCategory(context);
		defaultsCategory.setTitle(StringIds.settings_defaults);
		parent.addPreference(defaultsCategory);
		
		// All five preferences are created first and configured below in order, each added to the
		// Defaults category rather than to parent.
		final ReminderTimePickerPreference defaultReminder = new ReminderTimePickerPreference(context);
		RingtonePreference defaultRingtone = new RingtonePreference(context);
		CheckBoxPreference defaultVibrate = new CheckBoxPreference(context);
		ListPreference defaultLed = new ListPreference(context);
		ListPreference snoozeDuration = new ListPreference(context);
		
		defaultReminder.setTitle(StringIds.default_reminder);
		defaultReminder.setKey("ch.teamtasks.tasks.settings.DEFAULT_REMINDER");
		defaultReminder.setDefaultValue("6:00");
		defaultReminder.setOnPreferenceChangeListener(changeListener);
		defaultsCategory.addPreference(defaultReminder);
		
		defaultRingtone.setTitle(StringIds.reminder_ringtone);
		defaultRingtone.setKey("ch.teamtasks.tasks.settings.RINGTONE_REMINDER");
		defaultRingtone.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		// An empty default means silent, which is what applyRingtoneSummary shows until a ringtone
		// is chosen.
		defaultRingtone.setDefaultValue("");
		defaultRingtone.setShowDefault(true);
		defaultRingtone.setShowSilent(true);
		applyRingtoneSummary(defaultRingtone, pref.getString(defaultRingtone.getKey(), ""));
		defaultRingtone.setOnPreferenceChangeListener(new PreferenceValueListener());
		defaultsCategory.addPreference(defaultRingtone);
		
		defaultVibrate.setTitle(StringIds.vibrate);
		defaultVibrate.setSummary(StringIds.vibrate_summary);
		defaultVibrate.setKey("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE");
		defaultVibrate.setDefaultValue(false);
		defaultsCategory.addPreference(defaultVibrate);
				
		defaultLed.setTitle(StringIds.led_color);
		// "-1" is used both here and as the default below, so a fresh install shows the label
		// listed for "-1".
		defaultLed.setSummary(findLedColorLabel(context, pref.getString("ch.teamtasks.tasks.settings.LED_COLOR", "-1")));
		defaultLed.setDefaultValue("-1");
		defaultLed.setKey("ch.teamtasks.tasks.settings.LED_COLOR");
		defaultLed.setEntries(ArrayIds.led_color_entries);
		defaultLed.setEntryValues(ArrayIds.led_color_values);
		defaultLed.setDialogTitle(StringIds.led_color);
		defaultLed.setOnPreferenceChangeListener(new LedColorSummaryListener(defaultLed, context, changeListener));
		defaultsCategory.addPreference(defaultLed);
		
		snoozeDuration.setTitle(StringIds.snooze_duration);
		snoozeDuration.setDefaultValue("1800000");
		snoozeDuration.setKey("ch.teamtasks.tasks.settings.SNOOZE_DURATION");
		snoozeDuration.setEntries(ArrayIds.snooze_duration_entries);
		snoozeDuration.setEntryValues(ArrayIds.snooze_duration_values);
		snoozeDuration.setDialogTitle(StringIds.snooze_duration);
		// The summary lookup uses the same default string set above; a stored value outside the
		// values array yields an empty summary.
		snoozeDuration.setSummary(getSnoozeDurationLabel(context, pref.getString("ch.teamtasks.tasks.settings.SNOOZE_DURATION", "1800000")));
		snoozeDuration.setOnPreferenceChangeListener(new SnoozeDurationSummaryListener(snoozeDuration, context, changeListener));
		defaultsCategory.addPreference(snoozeDuration);
	}
	
	/**
	 * Picks one of three summaries: an empty string gives silent, the system's default
	 * notification URI gives default, and any other URI gives custom. The name of a custom
	 * ringtone itself is not looked up.
	 */
	private static void applyRingtoneSummary(final Preference defaultRingtone, final String ringtoneUriString) {
		if ("".equals(ringtoneUriString)) {
			defaultRingtone.setSummary(StringIds.ringtone_silent);
		} else if (android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString().equals(ringtoneUriString)) {
			defaultRingtone.setSummary(StringIds.ringtone_default);
		} else {
			defaultRingtone.setSummary(StringIds.custom);
		}
	}
	
	public static void loadAccountPreferences(Context context, PreferenceGroup parent, Account a, Preference.OnPreferenceChangeListener changeListener) {
		parent.setTitle(a.name);
		SyncScheduler sync = new ServiceLocator(context).getSyncScheduler();
		final ListPreference period = new ListPreference(context);
		CheckBoxPreference autoSync = new CheckBoxPreference(context);
		// Auto-sync state comes from the system's sync setting for this account and authority, not
		// from SharedPreferences. The checkbox has no key, so it stores nothing itself; its
		// default value makes it show the current system state each time the screen is built.
		boolean isAutoSync = ContentResolver.getSyncAutomatically(a, "ch.teamtasks.tasks");
		autoSync.setDefaultValue(isAutoSync);
		autoSync.setTitle(StringIds.auto_sync);
		autoSync.setSummary(StringIds.auto_sync_summary);
		// The toggle listener receives the interval list, the scheduler and the account along with
		// changeListener.
		autoSync.setOnPreferenceChangeListener(new SyncToggleListener(period, sync, a, changeListener));
		parent.addPreference(autoSync);
		
		// The stored interval key is suffixed with the account name, giving each account its own
		// interval entry.
		String key = "ch.teamtasks.tasks.settings.SYNC_PERIODIC" + a.name;
		ListPreference value = period;
		value.setTitle(StringIds.sync_interval);
		value.setDialogTitle(StringIds.sync_interval);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		value.setSummary(findSyncIntervalLabel(context, pref.getString(key, "6")));
		value.setKey(key);
		value.setDefaultValue("6");
		value.setEntries(ArrayIds.sync_interval_entries);
		value.setEntryValues(ArrayIds.sync_interval_values);
		// The interval can be edited only if auto-sync was on when the screen was built.
		value.setEnabled(isAutoSync);
		value.setOnPreferenceChangeListener(new SyncIntervalSummaryListener(value, context, changeListener));
		parent.addPreference(value);
	}

	/**
	 * Values and entries are parallel arrays: the index of the first value equal to the argument
	 * selects the label. For example, a match at index 2 returns entries[2]. The entries array is
	 * loaded only on a match, and no match, including a null argument, returns an empty string.
	 */
	private static String findSyncIntervalLabel(Context context, String value) {
		String label = "";
		final String[] values = context.getResources().getStringArray(ArrayIds.sync_interval_values);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				final String[] entries = context.getResources().getStringArray(ArrayIds.sync_interval_entries);
				label = entries[i];
				break;
			}
		}
		return label;
	}

	/**
	 * Same parallel-array lookup over the theme arrays, used for the theme summary.
	 */
	private static String findThemeLabel(Context context, String shortValue) {
		String out = "";
		final String[] a = context.getResources().getStringArray(ArrayIds.theme_values);
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(shortValue)) {
				final String[] az = context.getResources().getStringArray(ArrayIds.theme_entries);
				out = az[i];
				break;
			}
		}
		return out;
	}

	/**
	 * Returns as soon as a value matches, so a value listed twice gets the label at its first
	 * position.
	 */
	private static String findLedColorLabel(Context context, String shortValue) {
		final String[] a = context.getResources().getStringArray(ArrayIds.led_color_values);
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(shortValue)) {
				final String[] az = context.getResources().getStringArray(ArrayIds.led_color_entries);
				return az[i];
			}
		}
		return "";
	}

	/**
	 * Same lookup over the snooze arrays; public, unlike the theme and LED lookups.
	 */
	public static String getSnoozeDurationLabel(Context context, String shortValue) {
		final String[] a = context.getResources().getStringArray(ArrayIds.snooze_duration_values);
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(shortValue)) {
				final String[] az = context.getResources().getStringArray(ArrayIds.snooze_duration_entries);
				return az[i];
			}
		}
		return "";
	}

	public static String getWeekStartLabel(Context context, String shortValue) {
		final String[] a = context.getResources().getStringArray(ArrayIds.week_start_values);
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(shortValue)) {
				final String[] az = context.getResources().getStringArray(ArrayIds.week_start_entries);
				return az[i];
			}
		}
		return "";
	}
	
	/**
	 * Any intent without the subscreen action counts as root, including one with no action,
	 * because equals is called on the constant.
	 */
	public static boolean isRootScreen(final Intent i) {
		return !"ch.teamtasks.tasks.action.ACTION_SUBSCREEN".equals(i.getAction());
	}
	
	public static void loadAdsPreferences(Activity activity, PreferenceScreen root) {
		Preference enableAds = new Preference(activity);
		enableAds.setTitle(StringIds.ads_option);
		enableAds.setSummary(StringIds.ads_option_summary);
		enableAds.setOnPreferenceClickListener(new WelcomeAdsClickListener(activity));
		root.addPreference(enableAds);
		// Unlike the general and account loaders, this one sets the title after adding its single
		// item.
		root.setTitle(StringIds.settings_ads);
	}
	
	public static Intent createWebsiteIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(StringIds.website_url)));
	}

	/**
	 * 
	 * Activity that shows the About fragment on its own
	 */
	public static class AboutActivity extends SherlockFragmentActivity implements ThemeHost {
	
		/**
		 * Decided once in onCreate and reported through isDarkTheme to anything that casts this
		 * activity to ThemeHost.
		 */
		private boolean useDarkTheme;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme has to be set before super.onCreate so the activity's views are created
			// with it.
			useDarkTheme = ThemeUtils.isDarkTheme(this);
			if (useDarkTheme) {
				setTheme(StyleResources.darkTheme);
			}
			super.onCreate(savedInstanceState);
			setTitle(StringIds.settings_about);
			// On recreation the fragment manager restores the existing fragment, so adding it only
			// on first creation avoids a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, new PreferenceActivity.AboutFragmentLegacy()).commit();
			}
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The action-bar home button closes this activity rather than navigating to a parent.
			if (item.getItemId() == android.R.id.home) {
				finish();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	
		@Override
		public final boolean isDarkTheme() {
			return useDarkTheme;
		}
	
	}
}
