/*
 * Settings activity with two build paths chosen by API level. Below Honeycomb it fills one
 * preference screen itself through PreferenceFactory. From Honeycomb on it supplies a header list,
 * and the nested fragments below show each section. The theme in effect at creation is stored, and
 * onResume restarts the activity when the theme setting has changed since then. The headers flag
 * marks the root instance; it decides whether Up opens the main activity and whether the donate
 * manager is disposed on destroy. The About screens open the license and translator dialogs, and
 * the preference fragments build their change listeners through the static factory methods.
 */
package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.AboutView;
import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import unnamed.AccountChangeListener;
import unnamed.ActivityClasses;
import unnamed.ThemeHost;
import unnamed.GeneralChangeListener;
import unnamed.LayoutIds;
import unnamed.LicensesLegacyOkListener;
import unnamed.LicensesOkListener;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.StyleResources;
import unnamed.ThemeUtils;
import unnamed.TranslatorsLegacyOkListener;
import unnamed.TranslatorsOkListener;
import unnamed.ViewIds;

public class PreferenceActivity extends SherlockPreferenceActivity implements Restartable, ThemeHost {

	/**
	 * Set once in onCreate: true for the root list, false for a nested screen. Read by onDestroy
	 * and by Up handling.
	 */
	private boolean headers = false;
	/**
	 * Package-visible and not assigned in this class; while it is null, onActivityResult passes
	 * every result to the superclass.
	 */
	DonateManager donateManager;
	/**
	 * Theme flag read before setTheme in onCreate, kept so onResume can detect a later theme
	 * change.
	 */
	private boolean darkTheme;

	@Override
	protected void onResume() {
		// For example, the user switches to the dark theme in a nested screen and returns here;
		// the stored false no longer matches, so restart relaunches the activity and onCreate
		// applies the new theme.
		if (darkTheme != ThemeUtils.isDarkTheme(this)) {
			restart();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the root instance disposes the donate manager, so closing a nested screen leaves it
		// in place.
		if (headers) {
			new ServiceLocator(getApplicationContext());
			ServiceLocator.disposeDonateManagerUnused();
		}
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
		// The header list is built from the accounts held in secure storage.
		PreferenceFactory.loadHeaders(target, getApplicationContext(), Arrays.asList(serviceLocator.getSecureStorage().getAccounts()));
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Accepts nested classes of this activity by prefix, e.g.
		// "ch.teamtasks.tasks.preferences.PreferenceActivity$AdsFragment", plus DonateFragment by
		// exact name; any other fragment name is refused.
		return fragmentName.startsWith(PreferenceActivity.class.getName() + "$") || DonateFragment.class.getName().equals(fragmentName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (donateManager == null || !donateManager.getHelper().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each call builds a new ServiceLocator and a Handler; the Handler binds to the calling
	 * thread's Looper, so call this from the main thread.
	 */
	static Preference.OnPreferenceChangeListener createGeneralChangeListener(Context context) {
		final ServiceLocator serviceLocator = new ServiceLocator(context);
		final android.os.Handler handler = new android.os.Handler();
		return new GeneralChangeListener(serviceLocator, handler);
	}

	static Preference.OnPreferenceChangeListener createAccountChangeListener(Context context) {
		final ServiceLocator serviceLocator = new ServiceLocator(context);
		final android.os.Handler handler = new android.os.Handler();
		return new AccountChangeListener(serviceLocator, handler);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate so that views created afterwards use the dark
		// style.
		darkTheme = ThemeUtils.isDarkTheme(this);
		if (darkTheme) {
			setTheme(StyleResources.darkTheme);
		}

		super.onCreate(savedInstanceState);

		// Below API 11 there are no preference fragments, so the activity loads its own screen
		// from the intent extras and passes itself as the restart host.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Preference.OnPreferenceChangeListener generalChangeListener = createGeneralChangeListener(getApplicationContext());
			Preference.OnPreferenceChangeListener accountChangeListener = createAccountChangeListener(getApplicationContext());

			ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
			PreferenceFactory.loadPreferenceScreen(this, getIntent().getExtras(), getPreferenceManager(),
					Arrays.asList(serviceLocator.getSecureStorage().getAccounts()),
					generalChangeListener, accountChangeListener, this);

			headers = PreferenceFactory.isRootScreen(getIntent());
		} else {
			// The framework adds the ":android:no_headers" extra when it opens a single section,
			// so its absence means this instance shows the header list.
			headers = !getIntent().hasExtra(":android:no_headers");
		}

		// An optional title override in the fragment arguments is shown as both the title and the
		// short title.
		final Bundle bundle = getIntent().getBundleExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS);
		if (bundle != null) {
			String customTitle = bundle.getString("ch.teamtasks.tasks.arguments.FRAGMENT_TITLE_OVERRIDE");
			if (customTitle != null) {
				showBreadCrumbs(customTitle, customTitle);
			}
		}

		// Up is enabled on every screen; onOptionsItemSelected handles the home item.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId())
		{
		case android.R.id.home:
			// From the root, Up starts the main activity with CLEAR_TOP so that an existing
			// instance is reused instead of stacked; a nested screen only finishes and returns to
			// the list.
			if (headers) {
				Intent intent = new Intent(getApplicationContext(), ActivityClasses.mainActivityClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public final boolean isDarkTheme() {
		return darkTheme;
	}

	@Override
	public final void restart() {
    // The same intent, with its extras, is restarted so the same section reopens; the no-animation
    // flag hides the switch.
    finish();
		getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(getIntent());
	}

	@TargetApi(11)
	public static class AboutFragment extends Fragment implements View.OnClickListener {

		private AboutView aboutView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The view is inflated without a parent, so the container argument is unused.
			View v = inflater.inflate(LayoutIds.aboutLayout, null, false);
			aboutView = (AboutView)v.findViewById(ViewIds.aboutView);
			aboutView.getAuthorText().setOnClickListener(this);
			aboutView.getCopyrightText().setOnClickListener(this);
			aboutView.getWebsiteText().setOnClickListener(this);
			aboutView.getEmailText().setOnClickListener(this);

			return v;
		}

		@Override
		public void onClick(View v) {
			if (v == aboutView.getAuthorText()) {
				getActivity().startActivity(PreferenceFactory.createFeedbackIntent(getActivity()));
			}
			else if (v == aboutView.getCopyrightText()) {
				startActivity(PreferenceFactory.createRateIntent(getActivity()));
			}
			else if (v == aboutView.getWebsiteText()) {
				new LicensesFragment().show(getActivity().getFragmentManager(), null);
			}
			else if (v == aboutView.getEmailText()) {
				new TranslatorsFragment().show(getActivity().getFragmentManager(), null);
			}
		}
	}

	/**
	 * Same About screen for the support path; its dialogs go through the support fragment manager
	 * as the legacy classes.
	 */
	public static class AboutFragmentLegacy extends SherlockFragment implements View.OnClickListener {

		private AboutView aboutView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(LayoutIds.aboutLayout, null, false);
			aboutView = (AboutView)v.findViewById(ViewIds.aboutView);
			aboutView.getAuthorText().setOnClickListener(this);
			aboutView.getCopyrightText().setOnClickListener(this);
			aboutView.getWebsiteText().setOnClickListener(this);
			aboutView.getEmailText().setOnClickListener(this);

			return v;
		}

		@Override
		public void onClick(View v) {
			if (v == aboutView.getAuthorText()) {
				getActivity().startActivity(PreferenceFactory.createFeedbackIntent(getActivity()));
			}
			else if (v == aboutView.getCopyrightText()) {
				startActivity(PreferenceFactory.createRateIntent(getActivity()));
			}
			else if (v == aboutView.getWebsiteText()) {
				new LicensesFragmentLegacy().show(getActivity().getSupportFragmentManager(), null);
			}
			else if (v == aboutView.getEmailText()) {
				new TranslatorsFragmentLegacy().show(getActivity().getSupportFragmentManager(), null);
			}
		}
	}

	/**
	 * Expects arguments holding an Account under the "ch.teamtasks.tasks.arguments.account" key;
	 * without arguments, getArguments returns null and onCreate fails.
	 */
	@TargetApi(11)
	public static class AccountFragment extends PreferenceFragment {

		private Preference.OnPreferenceChangeListener accountChangeListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			accountChangeListener = PreferenceActivity.createAccountChangeListener(getActivity().getApplicationContext());

			Account account = (Account) getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
			// The empty root is attached first, and PreferenceFactory then adds the account
			// entries into it.
			setPreferenceScreen(root);
			PreferenceFactory.loadAccountPreferences(getActivity(), root, account, accountChangeListener);
		}
	}

	/**
	 * Builds the ads section the same way as the account screen, with no change listener.
	 */
	@TargetApi(11)
	public static class AdsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(root);
			PreferenceFactory.loadAdsPreferences(getActivity(), root);
		}
	}

	@TargetApi(11)
	public static class GeneralPreferencesFragment extends PreferenceFragment {

		private Preference.OnPreferenceChangeListener generalChangeListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			generalChangeListener = PreferenceActivity.createGeneralChangeListener(getActivity().getApplicationContext());

			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(root);
			// The cast requires that this fragment be hosted by this PreferenceActivity, which
			// also serves as the restart host.
			PreferenceFactory.loadGeneralPreferences(getActivity(), root, generalChangeListener, (PreferenceActivity) getActivity());
		}
	}

	/**
	 * Licenses dialog for the framework fragment API. The host activity must implement ThemeHost.
	 */
	@TargetApi(11)
	public static class LicensesFragment extends DialogFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Chooses the dialog style from the host theme: Theme_Sherlock_Dialog when dark,
			// Theme_Sherlock_Light_Dialog otherwise. It must be set in onCreate, before the view
			// is created.
			if (((ThemeHost)getActivity()).isDarkTheme()) {
				setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Dialog);
			}
			else {
				setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Light_Dialog);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// A shared dialog frame gets a title, the licenses layout as content and an OK button;
			// updateButtons runs after the button is set.
			DialogView dialogView = (DialogView)inflater.inflate(LayoutIds.dialogLayout, null, false);
			dialogView.setTitle(StringIds.licensesTitle);
			dialogView.addContentView(inflater.inflate(LayoutIds.licensesLayout, null, false));
			dialogView.setPositiveButton(StringIds.ok, new LicensesOkListener(this));
			dialogView.updateButtons();

			return dialogView;
		}
	}

	/**
	 * Licenses dialog for the support path. It needs no ThemeHost.
	 */
	public static class LicensesFragmentLegacy extends SherlockDialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Always the light dialog style, whatever theme the host uses.
			setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Light_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView)inflater.inflate(LayoutIds.dialogLayout, null, false);
			dialogView.setTitle(StringIds.licensesTitle);
			dialogView.addContentView(inflater.inflate(LayoutIds.licensesLayout, null, false));
			dialogView.setPositiveButton(StringIds.ok, new LicensesLegacyOkListener(this));
			dialogView.updateButtons();

			return dialogView;
		}
	}

	/**
	 * Translators dialog for the framework fragment API. The host activity must implement ThemeHost.
	 */
	@TargetApi(11)
	public static class TranslatorsFragment extends DialogFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Same theme choice as the licenses dialog.
			if (((ThemeHost)getActivity()).isDarkTheme()) {
				setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Dialog);
			}
			else {
				setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Light_Dialog);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView)inflater.inflate(LayoutIds.dialogLayout, null, false);
			dialogView.setTitle(StringIds.translatorsTitle);
			// Same frame as the licenses dialog, with the translators title and layout.
			dialogView.addContentView(inflater.inflate(LayoutIds.translatorsLayout, null, false));
			dialogView.setPositiveButton(StringIds.ok, new TranslatorsOkListener(this));
			dialogView.updateButtons();

			return dialogView;
		}
	}

	/**
	 * Translators dialog for the support path. It needs no ThemeHost.
	 */
	public static class TranslatorsFragmentLegacy extends SherlockDialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Always the light style, as in the licenses legacy dialog.
			setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Light_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			DialogView dialogView = (DialogView)inflater.inflate(LayoutIds.dialogLayout, null, false);
			dialogView.setTitle(StringIds.translatorsTitle);
			dialogView.addContentView(inflater.inflate(LayoutIds.translatorsLayout, null, false));
			dialogView.setPositiveButton(StringIds.ok, new TranslatorsLegacyOkListener(this));
			dialogView.updateButtons();

			return dialogView;
		}
	}
}
