/*
 * Stores per-widget settings in a private SharedPreferences file. Keys are a prefix plus the
 * widget id, so each widget instance keeps its own list id and page.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the preferences related to our widget.
 */
public final class WidgetPreferences {
	public SharedPreferences sharedPreferences;
	
	public WidgetPreferences(Context context){
		sharedPreferences = context.getSharedPreferences("ch.teamtasks.tasks.widget.WidgetPreferences", Context.MODE_PRIVATE);
	}
	
	public final long getTaskListId(int appWidgetId){
		// Returns -1 when no list id was saved for this widget. No method in this class writes
		// this key.
		return sharedPreferences.getLong("prefix_" + Integer.toString(appWidgetId), -1L);
	}
	
	public final int getPage(int appWidgetId){
		return sharedPreferences.getInt("page" + Integer.toString(appWidgetId), 0);
	}
	
	public final void setPage(int appWidgetId, int page){
		// commit writes synchronously before returning.
		sharedPreferences.edit().putInt("page" + Integer.toString(appWidgetId), page).commit();
	}
}
