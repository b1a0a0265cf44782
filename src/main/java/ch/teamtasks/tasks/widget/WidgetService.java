/*
 * Serves each widget list adapter request with a new TaskWidgetViewsFactory built from the intent
 * that carries that widget's settings.
 */
package ch.teamtasks.tasks.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.TaskWidgetViewsFactory;

@TargetApi(11)
public class WidgetService extends RemoteViewsService
{
	@Override public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		return new TaskWidgetViewsFactory(this.getApplicationContext(), intent);
	}
}
