/*
 * Exercises the home-screen widgets under Robolectric's widget manager, from the providers a
 * launcher would offer to what each widget draws. Tests sign in an account and create lists and
 * tasks through the repository, each operation followed by Host.idle so the widget updates it
 * triggers have run. configure drives ConfiguratorActivity's dialog as a user would; the helpers
 * title, page, rows and texts then read back what the widget manager holds for a widget id. rows
 * rebuilds the collection list by applying the widget's last RemoteViews in a host view and
 * inflating each row that the service's adapter returns. The API 10 test rewrites the SDK level
 * and reinstalls the package so that the fixed-size providers are the ones enabled.
 */
package ch.teamtasks.tasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import ch.teamtasks.tasks.Host;
import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageParser;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.LayoutIds;
import unnamed.ServiceLocator;
import unnamed.StringIds;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.ViewIds;

/**
 * Home-screen widgets through Robolectric's AppWidgetManager: the widgets offered, the
 * configurator, the collection widget's rows from WidgetService, the task dialog of a row, the
 * fixed-size widgets' pages (as on API 10) and the redraw after a change.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	/**
	 * Spinner positions in the configurator: the theme spinner has light at 0 and dark at 1, the
	 * sort spinner has manual at 0 and by due date at 1.
	 */
	private static final int LIGHT = 0, DARK = 1, MANUAL = 0, BY_DUE_DATE = 1;

	private Account account;
	private TaskRepository repo;
	/**
	 * Robolectric's widget manager, which creates widget ids and keeps the view last drawn for
	 * each.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception
	{
		Host.reset();
		repo = new ServiceLocator(Host.app()).getTaskService();
		widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
	}

	/** A signed-in account (its token fetched, as after the welcome). */
	private void signIn() throws Exception
	{
		account = Host.addAccount("me@example.com", "token");
		new ServiceLocator(Host.app()).getSecureStorage().getAuthToken(account);
	}

	private TaskList list(String title) throws Exception
	{
		// Creates the list, idles so it is stored, then returns the first list of the account with
		// that title.
		repo.applyOperation(account, repo.newTaskListEditor(account).setTitle(title).toCreateOperation());
		Host.idle();
		for (TaskList list : repo.getTaskListsForAccount(account))
			if (list.getTitle().equals(title))
				return list;
		throw new AssertionError(title);
	}

	/** A new task goes to the top of its list. */
	private void task(TaskList list, String title, Date due, boolean completed) throws Exception
	{
		// A null due date leaves the task without one; completed tasks are marked before the
		// create operation is built.
		TaskEditor editor = repo.newTaskEditor(account, list.getTaskListId()).setTitle(title).setDueDate(due);
		repo.applyOperation(account, (completed ? editor.markCompleted() : editor).toCreateOperation());
		Host.idle();
	}

	private static Task find(TaskList list, String title)
	{
		for (Task task : list.getTasksAndIndents().first)
			if (task.getTitle().equals(title))
				return task;
		throw new AssertionError(title);
	}

	private static Date day(int month, int day)
	{
		// Midnight UTC of the day in the fixed year 2030; clear() zeroes the time fields and the
		// month is made 0-based, so day(3, 5) is March 5, which the rows show as "3/5".
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(2030, month - 1, day);
		return calendar.getTime();
	}

	/** Runs the configurator for the widget as the launcher does, picks and confirms. */
	private Activity configure(int widgetId, String listTitle, int theme, int sort, boolean showCompleted) throws Exception
	{
		// The widget id travels in the standard extra, as a launcher sends it when it asks for
		// configuration.
		Intent intent = new Intent(Host.app(), ConfiguratorActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity activity = Robolectric.buildActivity(ConfiguratorActivity.class, intent).setup().get();
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner lists = dialog.findViewById(ViewIds.configList);
		// A null listTitle selects the spinner's null item, the choice of all lists, which the
		// tests see titled with the account name; if several entries match, the last one stays
		// selected.
		for (int i = 0; i < lists.getCount(); i++)
		{
			TaskList item = (TaskList) lists.getItemAtPosition(i);
			if (listTitle == null ? item == null : item != null && item.getTitle().equals(listTitle))
				lists.setSelection(i);
		}
		((Spinner) dialog.findViewById(ViewIds.configTheme)).setSelection(theme);
		((Spinner) dialog.findViewById(ViewIds.configSort)).setSelection(sort);
		((CheckBox) dialog.findViewById(ViewIds.configShowCompleted)).setChecked(showCompleted);
		// Confirming saves the settings and ends the activity; idling lets the widget be drawn
		// before the caller checks it.
		dialog.findViewById(ViewIds.button_positive).performClick();
		Host.idle();
		return activity;
	}

	private String title(int widgetId)
	{
		View view = widgets.getViewFor(widgetId);
		// The dark header's visibility tells which theme was drawn, and so which of the two title
		// views holds the text.
		boolean dark = view.findViewById(ViewIds.headerDark).getVisibility() == View.VISIBLE;
		return (dark ? "dark " : "light ") + ((TextView) view.findViewById(dark ? ViewIds.titleDark : ViewIds.titleLight)).getText();
	}

	/**
	 * The collection widget's list as a launcher shows it: the widget's last RemoteViews applied in
	 * a host view, whose adapter gets the rows from WidgetService; the rows are applied as
	 * collection items.
	 */
	private ListView rows(int widgetId)
	{
		// Reads the RemoteViews last set for the widget from private fields of Robolectric's
		// widget manager shadow, since it offers no public access to them.
		RemoteViews views = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).get(widgetId), "lastRemoteViews");
		View widget = views.apply(Host.app(), new AppWidgetHostView(Host.app()));
		// The dark list is used unless it is hidden, in which case the light list is the one
		// shown.
		ListView list = widget.findViewById(ViewIds.listDark);
		if (list.getVisibility() != View.VISIBLE)
			list = widget.findViewById(ViewIds.listLight);
		final ListAdapter service = list.getAdapter();
		// Count, items and ids pass straight to the service's adapter; only getView differs,
		// applying each row's RemoteViews into the list.
		list.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return service.getCount();
			}

			@Override
			public Object getItem(int position)
			{
				return service.getItem(position);
			}

			@Override
			public long getItemId(int position)
			{
				return service.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				RemoteViews row = (RemoteViews) service.getItem(position);
				row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return row.apply(parent.getContext(), parent);
			}
		});
		// A fixed 480 by 4000 measure and layout make the ListView create child views for the
		// rows; without a layout it has no children for texts to read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/**
	 * The widgets the launcher offers: Android's widget service lists the app's enabled receivers
	 * of APPWIDGET_UPDATE, which Robolectric leaves to the test.
	 */
	private List<String> offered()
	{
		// Registers each of the app's enabled APPWIDGET_UPDATE receivers as an installed provider,
		// then reports each provider by its short class name, such as ".widget.V11WidgetProvider".
		for (ResolveInfo receiver : Host.app().getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(Host.app().getPackageName()), 0))
		{
			AppWidgetProviderInfo info = new AppWidgetProviderInfo();
			info.provider = new ComponentName(Host.app(), receiver.activityInfo.name);
			widgets.addInstalledProvider(info);
		}
		List<String> names = new ArrayList<String>();
		for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(Host.app()).getInstalledProviders())
			names.add(info.provider.getShortClassName());
		return names;
	}

	/** The titles of the fixed-size widget's rows on its current page. */
	private List<String> page(int widgetId)
	{
		ViewGroup list = widgets.getViewFor(widgetId).findViewById(ViewIds.listLight);
		List<String> titles = new ArrayList<String>();
		// Only children with the task-row id count, and empty rows of a part-filled page come back
		// as "".
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getId() == ViewIds.taskRow)
				titles.add(((TextView) list.getChildAt(i).findViewById(ViewIds.taskTitle)).getText().toString());
		return titles;
	}

	/** Each row: its title, then its due date if shown, then "struck" if struck through. */
	private List<String> texts(ListView list)
	{
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			TextView title = list.getChildAt(i).findViewById(ViewIds.title);
			TextView due = list.getChildAt(i).findViewById(ViewIds.dueDate);
			// The indent shows as leading spaces in the title text, as in "   Ask"; the due date
			// is added only when its view is visible.
			result.add(title.getText() + (due.getVisibility() == View.VISIBLE ? " " + due.getText() : "")
					+ ((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0 ? " struck" : ""));
		}
		return result;
	}

	@Test
	public void configuringSavesAndDrawsTheWidget() throws Exception
	{
		signIn();
		list("Home");
		TaskList workList = list("Work");
		int work = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget_layout_v11);
		int all = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget_layout_v11);
		// The configurator must finish with RESULT_OK and return the same widget id, which a
		// launcher needs in order to keep the widget.
		Activity activity = configure(work, "Work", DARK, MANUAL, true);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(work, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		configure(all, null, LIGHT, MANUAL, true);
		assertEquals("dark Work", title(work));
		assertEquals("light me@example.com", title(all));
		// Clicking the header opens the main screen on the widget's list, passed as the task-list
		// id extra.
		widgets.getViewFor(work).findViewById(ViewIds.headerDark).performClick();
		Intent main = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(workList.getTaskListId(), main.getParcelableExtra("ch.teamtasks.tasks.arguments.taskListId"));
		// The launcher's later update draws the saved settings again.
		((TextView) widgets.getViewFor(work).findViewById(ViewIds.titleDark)).setText("");
		Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(Host.app(), V11WidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {work}));
		Host.idle();
		assertEquals("dark Work", title(work));
	}

	@Test
	public void factoryGivesTheRowsInTheChosenOrder() throws Exception
	{
		signIn();
		TaskList home = list("Home");
		task(home, "Alpha", day(3, 1), false);
		task(home, "Buy", null, true);
		task(home, "Ask", null, false);
		task(home, "Call", day(3, 5), false);
		// New tasks go to the top, so the list reads Call, Ask, Buy, Alpha; indenting Ask puts it
		// under Call.
		repo.applyOperation(account, home.newEditor().indentTasks(Arrays.asList(find(home, "Ask")), true));
		Host.idle();
		int widget = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget_layout_v11);
		configure(widget, "Home", LIGHT, MANUAL, true);
		// Manual order with completed shown keeps the indent and strikes Buy; sorting by due date
		// with completed hidden puts Alpha 3/1 before Call 3/5, then the undated Ask without
		// indent, and leaves out Buy.
		assertEquals(Arrays.asList("Call 3/5", "   Ask", "Buy struck", "Alpha 3/1"), texts(rows(widget)));
		configure(widget, "Home", DARK, BY_DUE_DATE, false);
		assertEquals(Arrays.asList("Alpha 3/1", "Call 3/5", "Ask"), texts(rows(widget)));
	}

	@Test
	public void rowOpensTheTaskDialogToOpenOrComplete() throws Exception
	{
		signIn();
		TaskList home = list("Home");
		// Milk is added last, so it is row 0 and Bread is row 1.
		task(home, "Bread", null, false);
		task(home, "Milk", null, false);
		int widget = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget_layout_v11);
		configure(widget, "Home", LIGHT, MANUAL, true);
		// The rows are rebuilt on each pass; row 0's dialog confirms, which opens Milk in the main
		// screen, and row 1's uses the secondary button, which completes Bread.
		for (int row = 0; row < 2; row++)
		{
			ListView list = rows(widget);
			list.performItemClick(list.getChildAt(row), row, row);
			Intent intent = shadowOf(Host.app()).getNextStartedActivity();
			assertEquals(WidgetDialogActivity.class.getName(), intent.getComponent().getClassName());
			Activity dialogActivity = Robolectric.buildActivity(WidgetDialogActivity.class, intent).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(row == 0 ? "Milk" : "Bread", ((TextView) dialog.findViewById(ViewIds.titleId)).getText().toString());
			dialog.findViewById(row == 0 ? ViewIds.confirmId : ViewIds.secondaryId).performClick();
			Host.idle();
			assertTrue(dialogActivity.isFinishing());
		}
		Intent main = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(find(home, "Milk").getTaskId().getId(), ((TaskId) main.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId")).getId());
		assertTrue(find(home, "Bread").isCompleted());
		// Neither dialog action removes a task, so both tasks are still in the list.
		assertEquals(2, home.getTasksAndIndents().first.size());
	}

	@Test
	public void launcherOffersTheCollectionWidget() throws Exception
	{
		// At the current SDK level only the collection widget's receiver is enabled.
		assertEquals(Arrays.asList(".widget.V11WidgetProvider"), offered());
	}

	@Test
	public void fixedSizeWidgetOnApi10PagesOnAndRedraws() throws Exception
	{
		// A device of API 10: the code picks its widget provider by SDK_INT, and Android installs
		// the app reading its manifest with the resources of that level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RESOURCES_SDK_INT", 10);
		// Reparses the installed package's manifest with the API 10 resources, so the receivers
		// enabled for that level are the ones registered.
		shadowOf(Host.app().getPackageManager()).addPackageInternal(ShadowPackageParser.callParsePackage(Paths.get(Host.app().getPackageResourcePath())));
		assertEquals(Arrays.asList(".widget.V4WidgetProvider22", ".widget.V4WidgetProvider23", ".widget.V4WidgetProvider32",
				".widget.V4WidgetProvider33", ".widget.V4WidgetProvider34", ".widget.V4WidgetProvider44"), offered());
		signIn();
		TaskList home = list("Home");
		// Adding t9 down to t1 at the top each time leaves the list in order t1 to t9.
		for (int i = 9; i >= 1; i--)
			task(home, "t" + i, null, false);
		// 2 wide, 3 high: seven rows a page
		int widget = widgets.createWidget(V4WidgetProvider23.class, LayoutIds.widget_layout_v4);
		configure(widget, "Home", LIGHT, MANUAL, true);
		assertEquals("light Home", title(widget));
		// Each refresh moves to the next page: t1 to t7, then t8, t9 and five empty rows, then
		// back to the first page; the third refresh leaves the widget on the second page.
		String[][] pages = {{"t1", "t2", "t3", "t4", "t5", "t6", "t7"}, {"t8", "t9", "", "", "", "", ""}, {"t1", "t2", "t3", "t4", "t5", "t6", "t7"}};
		for (String[] page : pages)
		{
			assertEquals(Arrays.asList(page), page(widget));
			widgets.getViewFor(widget).findViewById(ViewIds.refreshButtonLight).performClick();
			Host.idle();
		}
		// On the second page the first task row is t8, which the dialog intent must carry as a
		// long task id.
		widgets.getViewFor(widget).findViewById(ViewIds.taskRow).performClick();
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(WidgetDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(find(home, "t8").getTaskId().getId(), intent.getLongExtra("ch.teamtasks.tasks.arguments.taskId", -1));
		task(home, "t0", null, false);
		// A new top task shifts every task down by one, so the second page, rows 7 to 13 of ten
		// tasks, redraws as t7, t8, t9 and four empty rows.
		assertEquals(Arrays.asList("t7", "t8", "t9", "", "", "", ""), page(widget));
	}

	@Test
	public void taskChangeRedrawsTheWidgetsOfItsList() throws Exception
	{
		signIn();
		TaskList home = list("Home");
		list("Work");
		int[] ids = widgets.createWidgets(V11WidgetProvider.class, LayoutIds.widget_layout_v11, 3);
		configure(ids[0], "Home", LIGHT, MANUAL, true);
		configure(ids[1], "Work", LIGHT, MANUAL, true);
		configure(ids[2], null, LIGHT, MANUAL, true);
		// Every title is set to "old", so any widget that is not redrawn still reads "old".
		for (int id : ids)
			((TextView) widgets.getViewFor(id).findViewById(ViewIds.titleLight)).setText("old");
		// A task change in Home redraws the Home widget and the all-lists widget but not the Work
		// widget.
		task(home, "New", null, false);
		assertEquals("light Home", title(ids[0]));
		assertEquals("light old", title(ids[1]));
		assertEquals("light me@example.com", title(ids[2]));
	}

	@Test
	public void configuratorWithoutAccountSaysSoAndCloses() throws Exception
	{
		// No account was added here, so the configurator shows the no-accounts toast, finishes
		// with RESULT_CANCELED and opens no dialog.
		int widget = widgets.createWidget(V11WidgetProvider.class, LayoutIds.widget_layout_v11);
		Activity activity = Robolectric.buildActivity(ConfiguratorActivity.class,
				new Intent(Host.app(), ConfiguratorActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
		assertEquals(Host.app().getString(StringIds.noAccountsFound), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
