/*
 * Treats any stored theme value except Light as dark; with nothing stored, the default Light gives
 * false.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ThemeUtils
{
	public static boolean isDarkTheme(Context context)
	{
		return !PreferenceManager.getDefaultSharedPreferences(context).getString("ch.teamtasks.tasks.settings.THEME", "Light")
				.equals("Light");
	}
}
