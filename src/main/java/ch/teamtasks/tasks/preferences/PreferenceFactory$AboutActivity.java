package ch.teamtasks.tasks.preferences;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import unnamed.ThemeUtils;
import unnamed.StringIds;
import unnamed.StyleResources;
import unnamed.ThemeHost;

/**
 * 
 * Activity that shows the About fragment on its own
 */
public class PreferenceFactory$AboutActivity extends SherlockFragmentActivity implements ThemeHost {
	
	private boolean useDarkTheme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, or it is not applied to the window.
		useDarkTheme = ThemeUtils.isDarkTheme(this);
		if (useDarkTheme) {
			setTheme(StyleResources.darkTheme);
		}
		super.onCreate(savedInstanceState);
		setTitle(StringIds.settings_about);
		// Only added on first creation. After recreation the fragment manager restores the
		// fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new PreferenceActivity$AboutFragmentLegacy()).commit();
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
