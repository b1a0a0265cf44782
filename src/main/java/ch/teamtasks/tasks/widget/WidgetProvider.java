/*
 * Base for the task-list home-screen widgets. updateWidgets reads each widget's stored account,
 * task list, theme and sort settings, sets the title, header and new-task button, hands the rest
 * of the layout to the subclass through populateWidget, and then pushes the RemoteViews to
 * AppWidgetManager. Subclasses also supply the layout and the provider class names used to find
 * all placed widgets. updateAllWidgets redraws every such widget, while updateWidgetsForTaskLists
 * redraws only those showing a changed list or no specific list.
 */
package ch.teamtasks.tasks.widget;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.primitives.Ints;

import android.accounts.Account;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.ActivityClasses;
import unnamed.ViewIds;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.ThemeMode;
import unnamed.ThemeUtils;
import unnamed.WidgetPreferences;
import unnamed.WidgetProviderFactory;

public abstract class WidgetProvider extends AppWidgetProvider
{
	@Override public void onDeleted(Context context, int[] appWidgetIds)
	{
		ServiceLocator services = new ServiceLocator(context);
		WidgetPreferences pref = services.getWidgetPreferences();
		for (int widgetId : appWidgetIds)
			pref.sharedPreferences.edit().remove("prefix_" + Integer.toString(widgetId)).commit();
		super.onDeleted(context, appWidgetIds);
	}

	@Override public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds)
	{
		this.updateWidgets(context, manager, appWidgetIds);
		super.onUpdate(context, manager, appWidgetIds);
	}

	public final void updateWidgetsForTaskLists(Context context, Set<TaskListId> changedTaskLists)
	{
		List<Integer> idsToUpdate = new ArrayList<Integer>();
		// get all widget ids
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		ServiceLocator services = new ServiceLocator(context);
		WidgetPreferences pref = services.getWidgetPreferences();

		// Widgets are grouped by their stored task list id, so each changed list needs one lookup.
		Multimap<Long, Integer> widgetsByTaskListId = this.collectWidgetIds(context, manager, pref);

		for (TaskListId changedTaskListId : changedTaskLists)
			for (Integer id : widgetsByTaskListId.get(changedTaskListId.getId()))
				idsToUpdate.add(id);

		// Widgets stored with -1 show whole accounts rather than one list, so they may contain
		// tasks of any changed list and are always refreshed.
		for (Integer id : widgetsByTaskListId.get(-1L))
			idsToUpdate.add(id);

		// When nothing matches, nothing is redrawn. The redraw goes through the provider from
		// WidgetProviderFactory rather than through this instance.
		if (!idsToUpdate.isEmpty())
		{
			WidgetProvider provider = WidgetProviderFactory.create();
			provider.updateWidgets(context, AppWidgetManager.getInstance(context), Ints.toArray(idsToUpdate));
		}
	}

	private Multimap<Long, Integer> collectWidgetIds(Context context, AppWidgetManager manager, WidgetPreferences pref)
	{
		List<Integer> widgetIdsList = new ArrayList<Integer>();
		// Ids of all listed provider components are merged, since each size variant is its own
		// component.
		for (String className : this.getProviderClassNames())
			widgetIdsList.addAll(Ints.asList(manager.getAppWidgetIds(new ComponentName(context, className))));

		Multimap<Long, Integer> widgetsByTaskListId = ArrayListMultimap.create();
		for (int id : widgetIdsList)
			widgetsByTaskListId.put(pref.getTaskListId(id), id);
		return widgetsByTaskListId;
	}

	public final void updateAllWidgets(Context context)
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// get all widget ids
		List<Integer> widgetIds = new ArrayList<Integer>();
		for (String className : this.getProviderClassNames())
		{
			ComponentName thisWidget = new ComponentName(context, className);
			widgetIds.addAll(Ints.asList(manager.getAppWidgetIds(thisWidget)));
		}
		this.updateWidgets(context, manager, Ints.toArray(widgetIds));
	}

	public final void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds)
	{
		ServiceLocator serviceLocator = new ServiceLocator(context);
		TaskRepository taskRepository = serviceLocator.getTaskService();
		WidgetPreferences pref = serviceLocator.getWidgetPreferences();
		// Seeded from the clock so the codes of this pass differ from those of an earlier pass,
		// and each PendingIntent takes the next value.
		int nextRequestCode = (int)System.currentTimeMillis();
		// check if the app uses the dark theme
		final boolean appIsDark = ThemeUtils.isDarkTheme(context);
		for (int widgetId : appWidgetIds)
		{
			// Get the account from the preferences
			String accountName = pref.sharedPreferences.getString("account" + Integer.toString(widgetId), null);
			// Only the account name is stored, so the account is rebuilt with the "com.google"
			// type.
			Account account = accountName == null ? null : new Account(accountName, "com.google");
			// Get the tasklist from the preferences
			long storedTaskListId = pref.getTaskListId(widgetId);
			// -1 means no task list was chosen.
			TaskList taskList = storedTaskListId == -1 ? null : taskRepository.getTaskList(new TaskListImpl.TaskListIdImpl(storedTaskListId));
			// instantiate a remoteview with the provider's layout
			RemoteViews views = new RemoteViews(context.getPackageName(), this.getLayoutId());
			String defaultTheme = ThemeMode.INHERIT_APP.name();
			String themeValue = pref.sharedPreferences.getString("theme" + Integer.toString(widgetId), defaultTheme);
			// The stored value must be a ThemeMode constant name, as saveWidgetConfig writes it,
			// because valueOf throws IllegalArgumentException for any other string. A missing key
			// gives INHERIT_APP, which follows the app theme.
			ThemeMode preferredTheme = ThemeMode.valueOf(themeValue);
			boolean themeIsDark = preferredTheme == ThemeMode.INHERIT_APP ? appIsDark : (preferredTheme == ThemeMode.DARK);
			// Defaults for a widget without saved settings: completed tasks are shown and neither
			// sort is applied.
			boolean showCompleted = pref.sharedPreferences.getBoolean("show_completed" + Integer.toString(widgetId), true);
			boolean sortByDueDate = pref.sharedPreferences.getBoolean("sort_by_duedate" + Integer.toString(widgetId), false);
			boolean sortAlphabetically = pref.sharedPreferences.getBoolean("sort_alphabetical" + Integer.toString(widgetId), false);

			TaskListId taskListId;
			String title;
			Account widgetAccount;
			// Three cases pick the title and target. No list and no account shows all accounts, an
			// account alone shows that account by name, and a chosen list shows its own title and
			// account in place of the stored account.
			if (taskList == null)
			{
				if (account == null)
				{
					// User wants to see tasks from all accounts
					title = context.getResources().getString(StringIds.allAccounts);
					taskListId = null;
					widgetAccount = null;
				}
				else
				{
					// User wants to see tasks from this account
					title = account.name;
					taskListId = null;
					widgetAccount = account;
				}
			}
			else
			{
				// User wants to see tasks of the selected tasklist
				title = taskList.getTitle();
				widgetAccount = taskList.getAccount();
				taskListId = taskList.getTaskListId();
			}

			// Set the ids
			int titleId, headerId, buttonId;
			// Both theme variants exist in the layout, so the unused list and header are hidden
			// and only one variant is visible.
			if (themeIsDark)
			{
				titleId = ViewIds.titleDark;
				headerId = ViewIds.headerDark;
				buttonId = ViewIds.newTaskButtonDark;
				views.setViewVisibility(ViewIds.listDark, View.VISIBLE);
				views.setViewVisibility(ViewIds.headerDark, View.VISIBLE);
				views.setViewVisibility(ViewIds.listLight, View.GONE);
				views.setViewVisibility(ViewIds.headerLight, View.GONE);
			}
			else
			{
				titleId = ViewIds.titleLight;
				headerId = ViewIds.headerLight;
				buttonId = ViewIds.newTaskButtonLight;
				views.setViewVisibility(ViewIds.listLight, View.VISIBLE);
				views.setViewVisibility(ViewIds.headerLight, View.VISIBLE);
				views.setViewVisibility(ViewIds.listDark, View.GONE);
				views.setViewVisibility(ViewIds.headerDark, View.GONE);
			}
			views.setTextViewText(titleId, title);

			// Create an Intent to launch the main activity
			Intent mainIntent = new Intent(context, ActivityClasses.mainActivityClass);
			// insert extra argument
			mainIntent.putExtra("ch.teamtasks.tasks.arguments.taskListId", taskListId);
			// Without an account, the main activity is told to open the all-accounts view instead.
			if (widgetAccount != null)
				mainIntent.putExtra("ch.teamtasks.tasks.arguments.account", widgetAccount);
			else
				mainIntent.putExtra("ch.teamtasks.tasks.arguments.goToAllAccounts", true);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Encoding the intent into its data makes the extras part of intent equality, so the
			// header intents of different widgets stay separate PendingIntents.
			mainIntent.setData(Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME)));

			Intent newTaskIntent = new Intent(context, ActivityClasses.mainActivityClass);
			newTaskIntent.putExtra("ch.teamtasks.tasks.arguments.newTask", true);
			newTaskIntent.putExtra("ch.teamtasks.tasks.arguments.taskListId", taskListId);
			if (widgetAccount != null)
				newTaskIntent.putExtra("ch.teamtasks.tasks.arguments.account", widgetAccount);
			else
				newTaskIntent.putExtra("ch.teamtasks.tasks.arguments.goToAllAccounts", true);
			newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newTaskIntent.setData(Uri.parse(newTaskIntent.toUri(Intent.URI_INTENT_SCHEME)));

			// Flags 0 leave an existing matching PendingIntent unchanged, so the distinct request
			// codes and data are what keep each widget's intents apart.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, nextRequestCode++, mainIntent, 0);
			PendingIntent newTaskPendingIntent = PendingIntent.getActivity(context, nextRequestCode++, newTaskIntent, 0);
			views.setOnClickPendingIntent(headerId, pendingIntent);
			views.setOnClickPendingIntent(buttonId, newTaskPendingIntent);
			// Receives the stored account rather than widgetAccount, and returns the next unused
			// request code.
			nextRequestCode = this.populateWidget(context, widgetId, views, account, taskList, nextRequestCode, themeIsDark, sortByDueDate, sortAlphabetically, showCompleted);
			// Tell the AppWidgetManager to perform an update on the current app widget
			manager.updateAppWidget(widgetId, views);
		}
	}

	/**
	 * Fills in the list part of the layout for one widget, using request codes from
	 * nextRequestCode upward, and returns the first code it did not use.
	 */
	protected abstract int populateWidget(Context context, int appWidgetId, RemoteViews views, Account account, TaskList taskList, int nextRequestCode, boolean themeIsDark, boolean sortByDueDate, boolean sortAlphabetically, boolean showCompleted);

	protected abstract int getLayoutId();

	/**
	 * Fully qualified class names of every provider component in this widget family.
	 */
	protected abstract List<String> getProviderClassNames();
}
