/*
 * Supplies one pager page per task list and routes list events to the given listeners. Each page
 * is a DragView whose list uses an AnimatedTaskListAdapter, wrapped in an AdBannerAdapter or a
 * PlaceholderListAdapter. A page is built once per list id and cached in listAdapters, dragViews
 * and pageViews, so destroyed pages are reused. New pages are queued in pendingLoads, the current
 * one at the front; finishUpdate starts a load and each finished LoadTasksTask starts the next.
 * Selection queries go through the shared CheckedListSelection and the cached list views.
 */
package unnamed;

import com.google.common.collect.Maps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.dragging.DragView;
import ch.teamtasks.tasks.view.widget.BlockLayoutListView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TaskListPager extends PagerAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
	private final ServiceLocator appServices;
	private final Context context;
	/**
	 * Keyed by list id; filled in instantiateItem and emptied together with the other two maps by
	 * clearViews.
	 */
	private final Map<TaskListId, TaskListAdapter> listAdapters;
	private final Map<TaskListId, DragView> dragViews;
	private final Map<TaskListId, View> pageViews;
	private List<TaskList> taskLists;
	private final LayoutInflater inflater;
	private final TaskClickListener taskClickListener; 
	private final TaskCheckedListener taskCheckedListener;
	private final AbsListView.OnScrollListener scrollListener;
	private final TaskLongClickListener taskLongClickListener;
	private final DragViewClickListener dragViewClickListener;
	private final TaskMoveListener moveListener;
	private final DragStartListener dragStartListener;
	private final boolean compact;
	private final CheckedListSelection selectionHelper;
	/**
	 * List ids waiting for their first load; the front entry is loaded first.
	 */
	private final List<TaskListId> pendingLoads;
	/**
	 * Only decides which newly built page goes to the front of pendingLoads.
	 */
	private int currentPosition = 0;
	final TaskRepository taskStore;
	private SortOrder viewMode;
	/**
	 * Task to select once its list has loaded; LoadTasksTask clears it when the task is found.
	 */
	TaskId highlightedTaskId;

	public TaskListPager(Context context, List<TaskList> taskLists, LayoutInflater inflater, 
			TaskClickListener taskClickListener, TaskCheckedListener taskCheckedListener,
			TaskLongClickListener taskLongClickListener, DragViewClickListener dragViewClickListener,
			AbsListView.OnScrollListener scrollListener, TaskRepository taskStore, TaskMoveListener moveListener,
			DragStartListener dragStartListener, boolean compact, TaskId highlightedTaskId, SortOrder viewMode) {
		this.listAdapters = Maps.newHashMap();
		this.dragViews = Maps.newHashMap();
		this.pageViews = Maps.newHashMap();
		this.pendingLoads = new ArrayList<TaskListId>();
		appServices = new ServiceLocator(context.getApplicationContext());
		this.context = context;
		this.taskLists = taskLists;
		this.inflater = inflater;
		this.taskClickListener = taskClickListener;
		this.taskCheckedListener = taskCheckedListener;
		this.scrollListener = scrollListener;
		this.taskStore = taskStore;
		this.taskLongClickListener = taskLongClickListener;
		this.dragViewClickListener = dragViewClickListener;
		this.moveListener = moveListener;
		this.dragStartListener = dragStartListener;
		this.highlightedTaskId = highlightedTaskId;
		this.compact = compact;
		// One selection helper is shared by every page.
		selectionHelper = new CheckedListSelection(compact);
		this.viewMode = viewMode;
	}
	
	public final void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	public final SortOrder getViewMode() {
		return this.viewMode;
	}

	/**
	 * Re-sorts every built adapter; dragging stays enabled only in SortOrder.Normal.
	 */
	public final void setViewMode(SortOrder viewMode) {
		this.viewMode = viewMode;
		Iterator<TaskListId> iterator = this.listAdapters.keySet().iterator();
		while (iterator.hasNext()) {
			TaskListId taskListId = iterator.next();
			this.listAdapters.get(taskListId).setSortMode(viewMode);
		}
		iterator = this.dragViews.keySet().iterator();
		while (iterator.hasNext()) {
			TaskListId taskListId = iterator.next();
			this.dragViews.get(taskListId).setDragEnabled(viewMode == SortOrder.Normal);
		}
	}

	@Override
	public final int getCount() {
		return taskLists.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return taskLists.get(position).getTitle();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View pageView;
		TaskList taskList = taskLists.get(position);
		TaskListId taskListId = taskList.getTaskListId();
		// A cached page may still be attached to an earlier container, and a view can have only
		// one parent, so it is detached first.
		if (pageViews.containsKey(taskListId))  {
			pageView = pageViews.get(taskListId);
			if (pageView.getParent() != null)
				((ViewGroup)pageView.getParent()).removeView(pageView);
		} else {
			pageView = this.inflater.inflate(LayoutIds.taskListPage, null);
			DragView dragView = (DragView)pageView.findViewById(ViewIds.dragView);
			AnimationCompat animationCompat = ServiceLocator.getPlatformCompat();
			BlockLayoutListView listView = dragView.getListView();
			// The pager itself serves as check, click and long-click listener, so events reach the
			// listener fields it holds.
			AnimatedTaskListAdapter animatedTaskListAdapter = new AnimatedTaskListAdapter(context, this, 
					this, this, true, viewMode, animationCompat, moveListener,
					dragStartListener, selectionHelper, true, true, listView);
			PlaceholderListAdapter placeholderListAdapter;
			// compact selects the AdBannerAdapter wrapper; otherwise the plain placeholder adapter
			// is used.
			if (compact) {
				placeholderListAdapter = new AdBannerAdapter(context, animatedTaskListAdapter);
			} else {
				placeholderListAdapter = new PlaceholderListAdapter(context, animatedTaskListAdapter);
			}
			dragView.setAdapter(placeholderListAdapter);
			listAdapters.put(taskListId, animatedTaskListAdapter);
			dragViews.put(taskListId, dragView);
			pageViews.put(taskListId, pageView);
			dragView.setDragEnabled(viewMode == SortOrder.Normal);
			dragView.setOnScrollListener(scrollListener);
			dragView.setOnClickListener(this);
			// The visible page loads before the pages built alongside it.
			if (currentPosition == position) {
				pendingLoads.add(0, taskListId);
			} else {
				pendingLoads.add(taskListId);
			}
		}
		// The returned view is the object isViewFromObject compares against.
		container.addView(pageView, 0);
		return pageView;
	}

	/**
	 * Pending loads are kept; pages are rebuilt on the next instantiateItem.
	 */
	public final void clearViews() {
		listAdapters.clear();
		pageViews.clear();
		dragViews.clear();
	}

	public final boolean hasViews() {
		return !this.dragViews.isEmpty();
	}

	public final void updateTaskLists(List<TaskList> taskLists, List<TaskListId> taskListIds) {
		this.taskLists = taskLists;
		// Because getItemPosition returns POSITION_NONE, this makes the pager recreate all pages,
		// which reuse the cached views.
		notifyDataSetChanged();
		Iterator<TaskListId> iterator = taskListIds.iterator();
		while (iterator.hasNext()) {
			TaskListId taskListId = iterator.next();
			// Only lists with a built page are reloaded; the others load when their page is first
			// built.
			if (listAdapters.containsKey(taskListId))
				new LoadTasksTask(this, taskListId).execute(new Void[0]);
		}
	}

	/**
	 * Replaces the entry with the same id; if none matches, the lists stay unchanged, though a
	 * built page is still reloaded.
	 */
	public final void replaceTaskList(TaskList taskList) {
		int i = 0;
		while (i < this.taskLists.size()) {
			if (this.taskLists.get(i).getTaskListId().equals(taskList.getTaskListId())) {
				this.taskLists.set(i, taskList);
				break;
			}
			++i;
		}
		if (this.listAdapters.containsKey(taskList.getTaskListId()))
			new LoadTasksTask(this, taskList.getTaskListId()).execute(new Void[0]);
	}

	/**
	 * Returns -1 when no list has the id.
	 */
	public final int indexOfList(TaskListId taskListId) {
		for(int i=0; i<taskLists.size(); i++) {
			if (this.taskLists.get(i).getTaskListId().equals(taskListId))
				return i;			
		}
		return -1;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays cached and comes back through instantiateItem.
		container.removeView((View)object);
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged recreate all pages, so changes to titles
		// and order always show.
		return POSITION_NONE;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void onClick(View view) {
		// Other view types are ignored.
		if (view instanceof TaskItemView) {
			Task task = ((TaskItemView)view).getTask();
			this.taskClickListener.onTaskClicked(task);
		} else if (view instanceof DragView) {
			this.dragViewClickListener.onDragViewClicked();
		}
	}

	@Override
	public final boolean onLongClick(View view) {
		if (view instanceof TaskItemView) {
			Task task = ((TaskItemView)view).getTask();
			this.taskLongClickListener.onTaskLongClicked(task);
			return true;
		}
		return false;
	}

	/**
	 * Flips the checked state of the task's row; the row position comes from the selection helper.
	 */
	public final void toggleTaskChecked(Task task) {
		TaskListAdapter taskListAdapter = this.listAdapters.get(task.getTaskListId());
		ListView listView = this.dragViews.get(task.getTaskListId()).getListView();
		int itemPosition = selectionHelper.getItemPosition(taskListAdapter, task);
		boolean isChecked = listView.isItemChecked(itemPosition);
		listView.setItemChecked(itemPosition, !isChecked);
	}

	public final void clearCheckedItems(TaskListId taskListId) {
		BlockLayoutListView listView = this.dragViews.get(taskListId).getListView();
		CheckedListSelection.clearChecked(listView);
	}

	public final ArrayList<Integer> getCheckedPositions(TaskListId taskListId) {
		BlockLayoutListView listView = this.dragViews.get(taskListId).getListView();
		return selectionHelper.getCheckedPositions(listView);
	}

	public final void setCheckedPositions(ArrayList<Integer> positions, TaskListId taskListId) {
		BlockLayoutListView listView = this.dragViews.get(taskListId).getListView();
		selectionHelper.setCheckedPositions(listView, positions);
	}

	public final void selectTask(Task task) {
		TaskListAdapter taskListAdapter = this.listAdapters.get(task.getTaskListId());
		BlockLayoutListView listView = this.dragViews.get(task.getTaskListId()).getListView();
		selectionHelper.selectTaskItem(taskListAdapter, listView, task);
	}

	public final void highlightTask(TaskId taskId, TaskListId taskListId) {
		TaskListAdapter taskListAdapter = this.listAdapters.get(taskListId);
		DragView dragView = this.dragViews.get(taskListId);
		if (dragView != null) {
			BlockLayoutListView listView = dragView.getListView();
			selectionHelper.selectTaskById(taskListAdapter, listView, taskId);
		}
	}

	public final int getCheckedCount(TaskListId taskListId) {
		ListView listView = this.dragViews.get(taskListId).getListView();
		SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
		int i = 0;
		// Only true entries count, because the array can also keep unchecked positions with the
		// value false.
		for(int sbaCount=0; sbaCount<checkedItemPositions.size(); sbaCount++) 
			if (checkedItemPositions.get(checkedItemPositions.keyAt(sbaCount)))
			++i;
		return i;
	}

	public final List<Task> getCheckedTasks(TaskListId taskListId) {
		DragView dragView = this.dragViews.get(taskListId);
		TaskListAdapter adapter = this.listAdapters.get(taskListId);
		ListView listView = dragView.getListView();
		SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
		List<Task> tasks = new ArrayList<Task>();
		for (int sbaCount=0; sbaCount<checkedItemPositions.size(); sbaCount++) {
			int keyAt = checkedItemPositions.keyAt(sbaCount);
			if (checkedItemPositions.get(keyAt)) {
				// With oneBased, the list position is one ahead of the task index, so position 3
				// maps to task 2.
				if (selectionHelper.oneBased)
					keyAt--;
				tasks.add(adapter.getTaskAt(keyAt));
			}
		}
		return tasks;
	}

	public final void disableChecking() {
		this.selectionHelper.selectionMade = false;
	}

	public final void enableChecking() {
		this.selectionHelper.selectionMade = true;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		Task task = (Task)compoundButton.getTag();
		// Buttons without a task tag are ignored.
		if (task != null)
			this.taskCheckedListener.onTaskChecked(task, isChecked);
	}

	public final TaskListAdapter getListAdapter(TaskListId taskListId) {
		return listAdapters.get(taskListId);
	}

	/**
	 * Returns null when the list at that position has no page built yet.
	 */
	public final PlaceholderListAdapter getDragHandler(int taskListPosition) {
		PlaceholderListAdapter adapter = null;
		TaskList taskList = taskLists.get(taskListPosition); 
		if (taskList != null && dragViews.get(taskList.getTaskListId()) != null) { 
			adapter = (dragViews.get(taskList.getTaskListId())).getAdapter();
		}
		return adapter;
	} 

	public final TaskList getTaskList(int position) {
		return taskLists.get(position);
	}

	public final void refreshDragView(TaskListId taskListId) {
		DragView dragView = dragViews.get(taskListId);
		if (dragView != null)
			dragView.scrollToTop();
	}

	@Override
	public final void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		this.loadNextPending();
	}

	final void loadNextPending() {
		if (!pendingLoads.isEmpty()) {
			TaskListId taskListId = pendingLoads.get(0);
			// The id is removed before the task executes, so it is not taken again by the next
			// call.
			pendingLoads.remove(0);
			new LoadTasksTask(this, taskListId).execute(new Void[0]);
		}
	}

}
