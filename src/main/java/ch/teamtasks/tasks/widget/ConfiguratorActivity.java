/*
 * Runs as the configuration screen for a newly placed home-screen widget. onCreate shows a picker
 * dialog when at least one account is stored. The public methods saveWidgetConfig and cancel end
 * the screen. saveWidgetConfig writes the chosen account, task list, theme and sort flags under
 * keys suffixed with the widget id, redraws that one widget and returns the id with RESULT_OK.
 * Every other exit leaves the RESULT_CANCELED set in onCreate.
 */
package ch.teamtasks.tasks.widget;

import android.accounts.Account;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import ch.teamtasks.tasks.data.TaskListId;

import unnamed.ConfiguratorDialog;
import unnamed.ThemeHost;
import unnamed.ServiceLocator;
import unnamed.SortOrder;
import unnamed.StringIds;
import unnamed.StyleResources;
import unnamed.ThemeMode;
import unnamed.ThemeUtils;
import unnamed.WidgetPreferences;
import unnamed.WidgetProviderFactory;

public class ConfiguratorActivity extends FragmentActivity implements ThemeHost
{
	private ServiceLocator services;
	private ConfiguratorDialog pickerDialog;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (ThemeUtils.isDarkTheme(this))
			setTheme(StyleResources.darkTheme);
		// Set before anything else so that backing out, or closing for lack of accounts, reports a
		// cancelled configuration to the widget host.
		setResult(RESULT_CANCELED);
		this.services = new ServiceLocator(getApplicationContext());
		Account[] accounts = this.services.getSecureStorage().getAccounts();
		this.pickerDialog = ServiceLocator.createConfiguratorDialog();
		// With zero accounts there is nothing to pick, so a toast explains it and the activity
		// closes with the cancelled result.
		if (accounts.length > 0)
			this.pickerDialog.show(getSupportFragmentManager(), null);
		else
		{
			Toast.makeText(this, StringIds.noAccountsFound, Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	public final void cancel()
	{
		// dismiss is only called on a visible dialog, and the result stays RESULT_CANCELED.
		if (this.pickerDialog.isVisible())
			this.pickerDialog.dismiss();
		this.finish();
	}

	@Override public final boolean isDarkTheme()
	{
		return ThemeUtils.isDarkTheme(this);
	}

	public final void saveWidgetConfig(Account account, TaskListId taskList, ThemeMode theme, SortOrder sortOrder, boolean showCompleted)
	{
		Intent intent = this.getIntent();
		Bundle extra = intent.getExtras();
		int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		// Without extras or without a valid widget id nothing is saved, and the cancelled result
		// from onCreate stands.
		if (extra != null)
		{
			widgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
			{
				WidgetPreferences pref = this.services.getWidgetPreferences();
				// A null account stores null, which updateWidgets reads back as no account,
				// meaning all accounts when no list is chosen either.
				pref.sharedPreferences.edit().putString("account" + Integer.toString(widgetId), account != null ? account.name : null).commit();
				// -1 marks "no task list", the same value updateWidgets checks for.
				long value = taskList == null ? -1L : taskList.getId();
				pref.sharedPreferences.edit().putLong("prefix_" + Integer.toString(widgetId), value).commit();
				pref.sharedPreferences.edit().putString("theme" + Integer.toString(widgetId), theme.name()).commit();
				// Any other order stores both sort flags as false, so neither sort branch runs in
				// populateWidget.
				final boolean sortByDueDate = sortOrder == SortOrder.DueDate;
				pref.sharedPreferences.edit().putBoolean("sort_by_duedate" + Integer.toString(widgetId),sortByDueDate).commit();
				final boolean sortAlphabetically = sortOrder == SortOrder.Alphabetical;
				pref.sharedPreferences.edit().putBoolean("sort_alphabetical" + Integer.toString(widgetId),sortAlphabetically).commit();
				pref.sharedPreferences.edit().putBoolean("show_completed" + Integer.toString(widgetId),showCompleted).commit();
				AppWidgetManager manager = AppWidgetManager.getInstance(this.getApplicationContext());
				WidgetProvider provider = WidgetProviderFactory.create();
				// Redraws only this widget so it shows the new settings as soon as configuration
				// ends.
				provider.updateWidgets(this.getApplicationContext(), manager, new int[] { widgetId });
				intent = new Intent();
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// The host gets the widget id back together with RESULT_OK to accept the
				// configured widget.
				this.setResult(RESULT_OK, intent);
				this.finish();
				return;
			}
		}
		this.finish();
	}
}
