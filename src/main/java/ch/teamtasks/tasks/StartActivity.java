/*
 * Shows a start screen in the light or dark theme, then posts a RestartMainActivityRunnable to its
 * container view.
 */
package ch.teamtasks.tasks;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LayoutIds;
import unnamed.RestartMainActivityRunnable;
import unnamed.ViewIds;
import unnamed.StyleResources;
import unnamed.ThemeUtils;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must run before super.onCreate and setContentView, or the theme does not apply.
		if (ThemeUtils.isDarkTheme(this)) {
			setTheme(StyleResources.darkTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityStart);

		findViewById(ViewIds.startContainer).post(new RestartMainActivityRunnable(this));
	}
}
