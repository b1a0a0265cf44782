/*
 * Builds the rows of a home-screen collection widget from the task store. The constructor reads
 * the widget's options once, from the launching intent extras and from resources.
 * onDataSetChanged, also run by onCreate, reloads tasks for one list, an account or all lists, and
 * sorts or filters them through SortUtils. It then caches one TaskWidgetItem per task in items.
 * getCount and getViewAt read only that cache, turning a cached item into a RemoteViews row.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of the task widget's list.
 */
public final class TaskWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	private Context context;
	private TaskListId taskListId;
	private boolean dark;
	private boolean showCompleted;
	private boolean sortByDueDate;
	private boolean sortAlphabetical;
	private Account account;
	private TaskRepository taskStore;
	private final List<TaskWidgetItem> items = new ArrayList<TaskWidgetItem>();
	private DateFormatter dateFormatter;
	private boolean showNotes;
	private String notesFormat;
	private ServiceLocator appServices;
	
	public TaskWidgetViewsFactory(Context context, Intent intent){
		this.context = context;
		// A missing extra gives id -1, which is wrapped in an id object rather than left null.
		this.taskListId = new TaskListImpl.TaskListIdImpl(intent.getLongExtra("ch.teamtasks.tasks.arguments.taskListId", -1L));
		this.dark = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.themeIsDark", false);
		// With no extras, completed tasks are shown, tasks stay unsorted and the light row layout
		// is used.
		this.showCompleted = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.showCompletedTasks", true);
		this.sortByDueDate = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.sortByDueDate", false);
		this.sortAlphabetical = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.sortAlphabetical", false);
		this.account = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.account");
		// Whether notes show comes from a resource boolean, not from the intent, so it can differ
		// by device configuration.
		this.showNotes = context.getResources().getBoolean(BoolIds.widgetShowNotes);
		appServices = new ServiceLocator(context);
		this.taskStore = appServices.getTaskService();
		this.dateFormatter = appServices.getDateFormatter();
		this.notesFormat = context.getResources().getString(StringIds.dueDateFormat);
	}
	
	@Override
	public void onCreate() {
		onDataSetChanged();
	}

	@Override
	public void onDestroy() {
		items.clear();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		final TaskWidgetItem item = this.items.get(position);
		RemoteViews row;
		
		// Both row layouts must contain the title, dueDate, notes and row views, since the same
		// ids are set on either one.
		if (item.dark){
			row = new RemoteViews(context.getPackageName(), LayoutIds.widgetRowDark);
		}else{
			row = new RemoteViews(context.getPackageName(), LayoutIds.widgetRowLight);
		}
		
		row.setTextViewText(ViewIds.title, item.title);
		
		if (item.subtitle != null){
			row.setTextViewText(ViewIds.dueDate, item.subtitle);
			row.setViewVisibility(ViewIds.dueDate, View.VISIBLE);
		}else{
			row.setViewVisibility(ViewIds.dueDate, View.GONE);
		}
		
		// With notes turned off, the notes view keeps whatever visibility its layout declares.
		if (item.showNotes){
			if (item.notes != null && item.notes.length() > 0){
				row.setTextViewText(ViewIds.notes, item.notes);
				row.setViewVisibility(ViewIds.notes, View.VISIBLE);
			}else{
				row.setViewVisibility(ViewIds.notes, View.GONE);
			}
		}
		
		// The widget host merges this fill-in intent into the list's pending intent template,
		// adding the clicked task's id.
		row.setOnClickFillInIntent(ViewIds.row, new Intent()
				.putExtra("ch.teamtasks.tasks.arguments.taskId", item.taskId.getId())
		);
		
		// Set the completed state
		if (item.completed){
			// setPaintFlags replaces every flag, so anti-aliasing is passed in both branches; only
			// completed tasks add strike-through.
			row.setInt(ViewIds.title, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
		}else{
			row.setInt(ViewIds.title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
		}
		
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the widget host show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift whenever the list is reloaded.
		return false;
	}

	@Override
	public void onDataSetChanged() {
		items.clear();
		final TaskList taskList = taskListId == null ? null : taskStore.getTaskList(taskListId);
		final Pair<List<Task>, List<Integer>> loaded = SortUtils
				.loadTasks(taskStore, account, taskList);
		// Alphabetical wins if both sort flags are set. Either sort flattens all indents to zero
		// and drops completed tasks when showCompleted is false. Unsorted lists keep their
		// indents, and removeCompleted drops completed tasks together with their deeper-indented
		// children.
		if (sortAlphabetical) {
			SortUtils.sortAlphabetically(loaded.first, loaded.second, showCompleted);
		} else if (sortByDueDate) {
			SortUtils.sortByDueDate(loaded.first, loaded.second, showCompleted,
					appServices.getReminderScheduler().getDefaultReminder());
		} else if (!showCompleted) {
			SortUtils.removeCompleted(loaded.first, loaded.second);
		}

		// Tasks and indents are parallel lists of equal length. Index i of one matches index i of
		// the other.
		for (int i = 0; i < loaded.first.size(); i++) {
			items.add(new TaskWidgetItem(loaded.first.get(i), loaded.second.get(i), dateFormatter, dark, showNotes, notesFormat));
		}
	}
}
