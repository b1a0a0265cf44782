package ch.teamtasks.tasks.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import unnamed.AccountChangeListener;
import unnamed.ActivityClasses;
import unnamed.ThemeHost;
import unnamed.GeneralChangeListener;
import unnamed.ServiceLocator;
import unnamed.StyleResources;
import unnamed.ThemeUtils;

/**
 * Settings screen that switches between the header/fragment layout and a single flat preference
 * screen, depending on the platform level.
 */
public class PreferenceActivity extends SherlockPreferenceActivity implements Restartable, ThemeHost {

	/**
	 * True when this instance shows the top-level list rather than a single subscreen. It decides
	 * the Up behaviour and whether onDestroy disposes the donate manager.
	 */
	private boolean headers = false;
	DonateManager donateManager;
	private boolean darkTheme;

	/**
	 * If the theme preference changed while this activity was in the background, relaunch so the
	 * new theme takes effect. The check runs before super.onResume.
	 */
	@Override
	protected void onResume() {
		if (darkTheme != ThemeUtils.isDarkTheme(this)) {
			restart();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the top-level instance disposes the donate manager, so closing a subscreen leaves
		// it in place.
		if (headers) {
			new ServiceLocator(getApplicationContext());
			ServiceLocator.disposeDonateManagerUnused();
		}
	}

	/**
	 * One header per entry is built from the accounts in secure storage.
	 */
	@Override
	public void onBuildHeaders(List<Header> target) {
		ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
		PreferenceFactory.loadHeaders(target, getApplicationContext(), Arrays.asList(serviceLocator.getSecureStorage().getAccounts()));
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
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
	 * Each call builds a new ServiceLocator and Handler. The no-argument Handler binds to the
	 * calling thread's Looper, so call this on a thread that has one.
	 */
	static Preference.OnPreferenceChangeListener createGeneralChangeListener(Context context) {
		final ServiceLocator serviceLocator = new ServiceLocator(context);
		final android.os.Handler handler = new android.os.Handler();
		final GeneralChangeListener generalChangeListener = new GeneralChangeListener(serviceLocator, handler);

		return generalChangeListener;
	}

	static Preference.OnPreferenceChangeListener createAccountChangeListener(Context context) {
		final ServiceLocator serviceLocator = new ServiceLocator(context);
		final android.os.Handler handler = new android.os.Handler();
		final AccountChangeListener accountChangeListener = new AccountChangeListener(serviceLocator, handler);

		return accountChangeListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so it applies to the views created there.
		// The value is kept so onResume can detect a change.
		darkTheme = ThemeUtils.isDarkTheme(this);
		if (darkTheme) {
			setTheme(StyleResources.darkTheme);
		}

		super.onCreate(savedInstanceState);

		// Before Honeycomb there are no headers or fragments, so the whole preference tree is
		// built directly on this activity.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Preference.OnPreferenceChangeListener generalChangeListener = createGeneralChangeListener(getApplicationContext());
			Preference.OnPreferenceChangeListener accountChangeListener = createAccountChangeListener(getApplicationContext());

			ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
			PreferenceFactory.loadPreferenceScreen(this, getIntent().getExtras(), getPreferenceManager(),
					Arrays.asList(serviceLocator.getSecureStorage().getAccounts()),
					generalChangeListener, accountChangeListener, this);

			headers = PreferenceFactory.isRootScreen(getIntent());
		} else {
			// The framework adds this extra when it opens a single fragment without headers.
			headers = !getIntent().hasExtra(":android:no_headers");
		}

		final Bundle bundle = getIntent().getBundleExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS);
		// A caller may override the breadcrumb title through the fragment arguments. Without that
		// key the default title is kept.
		if (bundle != null) {
			String customTitle = bundle.getString("ch.teamtasks.tasks.arguments.FRAGMENT_TITLE_OVERRIDE");
			if (customTitle != null) {
				showBreadCrumbs(customTitle, customTitle);
			}
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId())
		{
		case android.R.id.home:
			// From the top level, Up returns to the main activity and clears the activities above
			// it. From a subscreen it only finishes, which returns to the header list.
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
		// The dialog fragments read this to choose between the dark and light dialog style, so it
		// mirrors the dark-theme flag.
		return darkTheme;
	}

	@Override
	public final void restart() {
    finish();
		// The activity relaunches with its own intent. Suppressing the animation makes the theme
		// switch look like a redraw.
		getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(getIntent());
	}
}
