/*
 * Picks the widget provider by platform level at runtime. Honeycomb (API 11) and later get
 * V11WidgetProvider, and older devices get V4WidgetProvider22.
 */
package unnamed;

import android.os.Build;

import ch.teamtasks.tasks.widget.V11WidgetProvider;
import ch.teamtasks.tasks.widget.V4WidgetProvider22;
import ch.teamtasks.tasks.widget.WidgetProvider;

/**
 * Creates the correct widget provider for this device.
 */
public final class WidgetProviderFactory {
	public static WidgetProvider create() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new V11WidgetProvider();
		} else {
			return new V4WidgetProvider22();
		}
	}
}
