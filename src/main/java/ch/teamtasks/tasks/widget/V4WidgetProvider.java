/*
 * Draws a paged task list with a fixed number of plain RemoteViews rows, and subclasses supply the
 * widget size through getHeight and getWidth. onUpdate stores that size per widget before the
 * shared update runs. populateWidget then turns the stored height into a rows-per-page count,
 * loads, filters and sorts the tasks, and renders the current page, padding it with empty disabled
 * rows. The page index lives in widget preferences: a tap on the page button broadcasts
 * nextPageAction, onReceive advances the page and redraws, and populateWidget wraps it back to 0
 * past the last page.
 */
package ch.teamtasks.tasks.widget;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import android.accounts.Account;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Pair;
import android.widget.RemoteViews;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.LayoutIds;
import unnamed.ViewIds;
import unnamed.ServiceLocator;
import unnamed.SortUtils;
import unnamed.Task;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.WidgetPreferences;

public abstract class V4WidgetProvider extends WidgetProvider
{
	/**
	 * Action of the page-button broadcast built in populateWidget and matched in onReceive.
	 */
	public static String nextPageAction = "ch.teamtasks.tasks.action.NEXT_PAGE_SELECTED";

	@Override protected final int getLayoutId()
	{
		return LayoutIds.widget_layout_v4;
	}

	@Override public void onDeleted(Context context, int[] appWidgetIds)
	{
		ServiceLocator services = new ServiceLocator(context);
		WidgetPreferences pref = services.getWidgetPreferences();
		for (int widgetId : appWidgetIds)
		{
			// Each key is removed with its own commit, and super.onDeleted then removes the task
			// list key.
			pref.sharedPreferences.edit().remove("height" + Integer.toString(widgetId)).commit();
			pref.sharedPreferences.edit().remove("width" + Integer.toString(widgetId)).commit();
			pref.sharedPreferences.edit().remove("page" + Integer.toString(widgetId)).commit();
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds)
	{
		ServiceLocator services = new ServiceLocator(context);
		WidgetPreferences pref = services.getWidgetPreferences();
		for (int widgetId : appWidgetIds)
		{
			// The size is written before super.onUpdate because that call reaches populateWidget,
			// which reads the stored height to choose how many rows to draw.
			int height = this.getHeight();
			pref.sharedPreferences.edit().putInt("height" + Integer.toString(widgetId), height).commit();
			int width = this.getWidth();
			pref.sharedPreferences.edit().putInt("width" + Integer.toString(widgetId), width).commit();
		}
		super.onUpdate(context, manager, appWidgetIds);
	}

	@Override public void onReceive(Context context, Intent intent)
	{
		// super.onReceive runs first so the standard widget broadcasts are still dispatched to
		// onUpdate and onDeleted.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (nextPageAction.equals(action))
		{
			Bundle extra = intent.getExtras();
			final int appWidgetId = extra.getInt("ch.teamtasks.tasks.arguments.widgetId");
			ServiceLocator services = new ServiceLocator(context);
			WidgetPreferences pref = services.getWidgetPreferences();
			// Incremented without a bound, because populateWidget resets it to 0 once it passes
			// the last page: with 2 pages, page 1 becomes 2 and is reset to 0.
			int newPage = pref.getPage(appWidgetId) + 1;
			pref.setPage(appWidgetId, newPage);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			this.updateWidgets(context, manager, new int[]{appWidgetId});
		}
	}

	protected abstract int getHeight();

	protected abstract int getWidth();

	@Override protected final int populateWidget(Context context, int appWidgetId, RemoteViews views, Account account, TaskList taskList, int nextRequestCode, boolean themeIsDark, boolean sortByDueDate, boolean sortAlphabetically, boolean showCompleted)
	{
		int listId = themeIsDark ? ViewIds.listDark : ViewIds.listLight;
		int refreshButtonId = themeIsDark ? ViewIds.refreshButtonDark : ViewIds.refreshButtonLight;
		ServiceLocator services = new ServiceLocator(context);
		WidgetPreferences pref = services.getWidgetPreferences();
		DateFormatter formatter = services.getDateFormatter();
		TaskRepository taskRepo = services.getTaskService();
		int page = pref.getPage(appWidgetId);

		int taskCount;
		// Height in widget cells maps to rows per page: 2 gives 4, 3 gives 7 and 4 gives 10. A
		// missing or any other height falls back to 4.
		switch (pref.sharedPreferences.getInt("height" + Integer.toString(appWidgetId), 2))
		{
			case 2:
				taskCount = 4;
				break;
			case 3:
				taskCount = 7;
				break;
			case 4:
				taskCount = 10;
				break;
			default:
				taskCount = 4;
				break;
		}
		// result.first holds the tasks and result.second the matching indent levels used by
		// populateTaskItem.
		Pair<List<Task>, List<Integer>> result = SortUtils.loadTasks(taskRepo, account, taskList);
		// Alphabetical sorting wins over due date, and both sort calls receive showCompleted. With
		// neither sort flag set, completed tasks are dropped only when showCompleted is false.
		if (sortAlphabetically)
			SortUtils.sortAlphabetically(result.first, result.second, showCompleted);
		else if (sortByDueDate)
			SortUtils.sortByDueDate(result.first, result.second, showCompleted, services.getReminderScheduler().getDefaultReminder());
		else if (!showCompleted)
			SortUtils.removeCompleted(result.first, result.second);
		// how many pages exist?
		int pages = (int)Math.ceil((double)result.first.size() / (double)taskCount);
		// if the page is no longer existing (because of less tasks) reset pageCount
		if (page >= pages)
		{
			pref.setPage(appWidgetId, 0);
			page = 0;
		}
		// Example with 7 rows per page and 10 tasks: pages is 2, and on page 1 firstIndex is 7,
		// lastTaskIndex is 10 and lastIndex is 14. Rows 7 to 9 show tasks and rows 10 to 13 are
		// empty filler, so every page draws exactly taskCount rows.
		int firstIndex = taskCount * page;
		int lastTaskIndex = Math.min(taskCount * (page + 1), result.first.size());
		int lastIndex = Math.max(lastTaskIndex, firstIndex + taskCount);

		// Clears the rows of the previous draw, since the rows below are appended.
		views.removeAllViews(listId);
		for (int i = firstIndex; i < lastIndex; i++)
		{
			RemoteViews item = new RemoteViews(context.getPackageName(), themeIsDark ? LayoutIds.task_item_dark : LayoutIds.task_item_light);
			nextRequestCode = i < result.first.size() ? this.populateTaskItem(context, item, result.first.get(i), result.second.get(i), nextRequestCode, formatter) :
					this.populateTaskItem(context, item, null, 0, nextRequestCode, formatter);
			views.addView(listId, item);

			// Ordinary dividers go between tasks, while after the last task and between filler
			// rows a page divider is added, and the final row gets none. In the example, rows 7
			// and 8 get ordinary dividers and rows 9 to 12 get page dividers.
			if (i < lastTaskIndex - 1)
			{
				views.addView(listId, new RemoteViews(context.getPackageName(), themeIsDark ? LayoutIds.divider_dark : LayoutIds.divider_light));
			}
			else if (i < taskCount + firstIndex - 1)
			{
				views.addView(listId, new RemoteViews(context.getPackageName(), LayoutIds.page_divider));
			}
		}
		// setClass makes the broadcast explicit, so it reaches the same concrete provider class
		// that drew the widget, and the widget id extra tells onReceive which page to advance.
		Intent intentNextPage = new Intent(nextPageAction);
		intentNextPage.setClass(context, this.getClass());
		intentNextPage.putExtra("ch.teamtasks.tasks.arguments.widgetId", appWidgetId);
		// Each pending intent takes a fresh request code, so with FLAG_UPDATE_CURRENT one widget's
		// intent does not overwrite the extras of another intent that matches it apart from its
		// extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextRequestCode++, intentNextPage, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(refreshButtonId, pendingIntent);

		// dim the "next page" button if there is only one page, or none
		if (pages <= 1)
			views.setInt(refreshButtonId, "setAlpha", 63);
		else
			views.setInt(refreshButtonId, "setAlpha", 255);

		// Returned so updateWidgets keeps request codes distinct across the widgets it draws.
		return nextRequestCode;
	}

	private static int populateTaskItem(Context context, RemoteViews views, Task task, int indent, int nextRequestCode, DateFormatter formatter)
	{
		if (task != null)
		{
			// Each indent level becomes three spaces before the title, and a null title or due
			// date shows as empty text.
			views.setTextViewText(ViewIds.taskTitle, Strings.repeat("   ", indent) + (task.getTitle() == null ? "" : task.getTitle()));
			views.setTextViewText(ViewIds.taskDueDate, task.getDueDate() == null ? "" : formatter.formatDateWithoutYear(task.getDueDate()));
			// setPaintFlags replaces all flags, so anti-aliasing is set in both branches and only
			// completed titles get the strike-through.
			if (task.isCompleted())
				views.setInt(ViewIds.taskTitle, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			else
				views.setInt(ViewIds.taskTitle, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
			// Create an Intent to launch the TaskDetailDialog
			Intent taskIntent = new Intent(context, WidgetDialogActivity.class);
			taskIntent.putExtra("ch.teamtasks.tasks.arguments.taskId", task.getTaskId().getId());
			// These intents differ only in the task id extra, so each row needs its own request
			// code to keep a separate PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, nextRequestCode++, taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Set the on-click listener for the task row
			views.setOnClickPendingIntent(ViewIds.taskRow, pendingIntent);
		}
		else
		{
			// Filler row for a page with fewer tasks than taskCount.
			views.setTextViewText(ViewIds.taskTitle, "");
			views.setTextViewText(ViewIds.taskDueDate, "");
			// disable the empty row
			views.setBoolean(ViewIds.taskRow, "setEnabled", false);
		}
		return nextRequestCode;
	}

	@Override protected final List<String> getProviderClassNames()
	{
		// Lists every size variant so that collectWidgetIds and updateAllWidgets find all placed
		// widgets of this family.
		return Lists.newArrayList(new String[]{V4WidgetProvider22.class.getName(), V4WidgetProvider23.class.getName(),
				V4WidgetProvider32.class.getName(), V4WidgetProvider33.class.getName(), V4WidgetProvider34.class.getName(),
				V4WidgetProvider44.class.getName()});
	}
}
