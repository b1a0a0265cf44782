package ch.teamtasks.tasks.widget;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Collections;
import java.util.List;

import unnamed.BoolIds;
import unnamed.LayoutIds;
import unnamed.ViewIds;
import unnamed.TaskList;

/**
 * Collection-based widget. Rows come from WidgetService through a remote adapter, and all row
 * clicks share one pending-intent template.
 */
@TargetApi(11)
public class V11WidgetProvider extends WidgetProvider
{
	@Override protected final int getLayoutId()
	{
		return LayoutIds.widget_layout_v11;
	}

	@Override protected final int populateWidget(Context context, int appWidgetId, RemoteViews views, Account account, TaskList taskList, int nextRequestCode, boolean themeIsDark, boolean sortByDueDate, boolean sortAlphabetically, boolean showCompleted)
	{
		// show the "add" - button if there is enough space
		boolean addButtonFits = context.getResources().getBoolean(BoolIds.widgetAddButtonFits);
		// Only the add button of the active theme can be visible; the other one is always hidden.
		if (themeIsDark)
		{
			if (addButtonFits)
				views.setViewVisibility(ViewIds.addButtonDark, View.VISIBLE);
			else
				views.setViewVisibility(ViewIds.addButtonDark, View.GONE);
			views.setViewVisibility(ViewIds.addButtonLight, View.GONE);
		}
		else
		{
			if (addButtonFits)
				views.setViewVisibility(ViewIds.addButtonLight, View.VISIBLE);
			else
				views.setViewVisibility(ViewIds.addButtonLight, View.GONE);
			views.setViewVisibility(ViewIds.addButtonDark, View.GONE);
		}
		// tell the view's ListView what its contents should be
		Intent intent = new Intent(context, WidgetService.class);
		// pass the widget settings to the service
		intent.putExtra("ch.teamtasks.tasks.arguments.account", account);
		// -1 marks "no task list", matching the value the configurator stores.
		long taskListId = taskList == null ? -1L : taskList.getTaskListId().getId();
		intent.putExtra("ch.teamtasks.tasks.arguments.taskListId", taskListId);
		intent.putExtra("ch.teamtasks.tasks.arguments.themeIsDark", themeIsDark);
		intent.putExtra("ch.teamtasks.tasks.arguments.sortByDueDate", sortByDueDate);
		intent.putExtra("ch.teamtasks.tasks.arguments.sortAlphabetical", sortAlphabetically);
		intent.putExtra("ch.teamtasks.tasks.arguments.showCompletedTasks", showCompleted);
		// The current time makes each update's intent differ from the previous one once the extras
		// are embedded in the data below.
		intent.putExtra("ch.teamtasks.tasks.DUMMY_TIME", System.currentTimeMillis());
		// When intents are compared, the extras are ignored, so we need to embed the extras into the data so that the extras will not be ignored.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		int listId = themeIsDark ? ViewIds.listDark : ViewIds.listLight;
		views.setRemoteAdapter(appWidgetId, listId, intent);
		// this section makes it possible for items to have individualized behavior.
		// it does this by setting up a pending intent template. Individuals items are
		// set up via a pending intent to start the WidgetDialogActivity.
		Intent taskIntent = new Intent(context, WidgetDialogActivity.class);
		// The request code comes from the caller's running counter, so FLAG_UPDATE_CURRENT does
		// not overwrite another widget's template.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, nextRequestCode, taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setPendingIntentTemplate(listId, pendingIntent);
		// The returned value is the next unused request code for the caller.
		return nextRequestCode + 1;
	}

	@Override protected final List<String> getProviderClassNames()
	{
		// Widget ids are looked up for this provider class only.
		return Collections.singletonList(V11WidgetProvider.class.getName());
	}
}
