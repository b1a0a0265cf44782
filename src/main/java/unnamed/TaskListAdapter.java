package unnamed;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.CompletedTasksSeparatorView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Adapter that shows tasks either as one indented, draggable list (Normal) or split into dated
 * sections. Flat positions count one header row before each group's tasks, except for a single
 * Normal or Alphabetical group, which has none.
 */
public abstract class TaskListAdapter extends SectionedAdapter implements PlaceholderDelegate {
	/** Group key for completed tasks; sorts after every real date. */
	static final Date completedSentinel = new Date(Long.MAX_VALUE);
	/** Group key for tasks that lack a due date; sorts right before completed tasks. */
	static final Date noDueSentinel = new Date(Long.MAX_VALUE - 1);
	
	private final LayoutInflater inflater;
	private final CompoundButton.OnCheckedChangeListener checkChangeListener;
	private final View.OnClickListener clickListener;
	private final View.OnLongClickListener longClickListener;
	private final boolean dragEnabled;
	private final DragStartListener changeListener;
	private final SelectionState selectedState;
	private final DateFormatter dateFormatter;
	private final String dueDateOnlyFormat, dueDateTimeFormat, dueTimeFormat;
    private final boolean fixedWidth;
    private final boolean highlightOverdue;
    private final AbsListView.LayoutParams wrapContentParams;
	
	/** Last tasks passed to {@link #setTasks(List, List)}, reused when the sort mode changes. */
	protected List<Task> lastTasks;
	/** Last indents passed to {@link #setTasks(List, List)}, reused when the sort mode changes. */
	protected List<Integer> lastIndents;
	
    /* Data for SortMode.Normal */
    /** only contains the filtered list of items to show. */
    private TaskHierarchy indentedList;
    /** Indent level of each task in the first group. */
    private List<Integer> indentLevels;
    /** number of children being moved along with the dragged item, set by
    {@link #onPlaceholderPicked(int)}. */
    private int movedCount;
    
    /** The sort mode of entries in the groups. */
    protected SortOrder sortMode;
    
	/** When this is true, calls to {@link #setTasks(List, List)} while dragging
	 * is active get deferred until dragging ends.
	 */
	private boolean deferUpdates;
	private List<Task> deferredTasks;
	private List<Integer> deferredIndents;
	
	/** Present task entries in groups if sort order is set to ensure that */
	protected List<TaskGroup> groups;
	/** Only has an entry if a task is the only task of a group */
	protected final Map<TaskId, TaskGroup> groupByTaskId = Maps.newHashMap();
	/** Header view of each group whose header was created */
	protected final Map<TaskGroup, View> headerByGroup = Maps.newHashMap();
	/** Last view bound to each task */
	protected final Map<TaskId, TaskItemView> taskViews = Maps.newHashMap();

    private final TaskMoveListener moveListener;

    /* Preferences for date formatting */
    /** Default reminder, used for tasks that do not have their own */
    private ReminderTime defaultReminder;
    /** Set to the start of the current day, as a date in the UTC timezone. */
    private Date todayStart;
    /** Re-determined upon each load (see {@link #setTasks(List, List)}. */
    private Date now = new Date();

	/** @param sortMode Affects whether section headers are shown. Matters some for initialization
	 * so that setSortMode won't be necessary to update it.
	 */
	public TaskListAdapter(final Context context, final CompoundButton.OnCheckedChangeListener checkChangeListener, final View.OnClickListener clickListener, final View.OnLongClickListener longClickListener,
			boolean dragEnabled, final SortOrder sortMode, final TaskMoveListener listener, final DragStartListener changeListener, final SelectionState selectedState, final boolean fixedWidth,
            final boolean highlightOverdue) {
		// The superclass is told about sections up front; hasHeaders below also turns headers off
		// for Alphabetical.
		super(context, sortMode != SortOrder.Normal);
		this.inflater = LayoutInflater.from(context);
        this.wrapContentParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		groups = new ArrayList<TaskGroup>();
		this.checkChangeListener = checkChangeListener;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.dragEnabled = dragEnabled;
		this.changeListener = changeListener;
		this.selectedState = selectedState;

		this.sortMode = sortMode;
		this.moveListener = listener;
		this.dateFormatter = new ServiceLocator(this.context.getApplicationContext()).getDateFormatter();
		this.dueDateOnlyFormat = context.getResources().getString(StringIds.dueDateOnly);
		this.dueDateTimeFormat = context.getResources().getString(StringIds.dueDateTime);
		this.dueTimeFormat = context.getResources().getString(StringIds.dueTimeOnly);

        this.fixedWidth = fixedWidth;
        this.highlightOverdue = highlightOverdue;

		this.hasHeaders = sortMode != SortOrder.Normal && sortMode != SortOrder.Alphabetical;

		ReminderScheduler sm = new ServiceLocator(this.context.getApplicationContext()).getReminderScheduler();
		this.defaultReminder = sm.getDefaultReminder();
        // update today's date in the UTC-timezone
        updateTodayStart();
	}

    /**
     * Builds 00:00 UTC of the local calendar day, so a date-only due date for today compares equal
     * to todayStart. At 00:30 local time in UTC+2 the UTC clock is still on the previous day, yet
     * this still gives the local day.
     */
    private void updateTodayStart() {
		Calendar tempCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// take year and day from the local calendar, then clear the time
		Calendar nowCal = Calendar.getInstance();
		tempCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
		// set to day of year instead of month+day
		tempCal.set(Calendar.DAY_OF_YEAR, nowCal.get(Calendar.DAY_OF_YEAR));
		// set time to zero
		 tempCal.set(Calendar.HOUR_OF_DAY, 0);
		tempCal.set(Calendar.MINUTE, 0);
		tempCal.set(Calendar.SECOND, 0);
		tempCal.set(Calendar.MILLISECOND, 0);

		todayStart = tempCal.getTime();
	}

    /**
     * Regroups the last tasks under the new mode without reloading; headers appear only for the
     * two date modes.
     */
    public final void setSortMode(final SortOrder mode) {
		this.sortMode = mode;
		this.hasHeaders = sortMode != SortOrder.Normal && sortMode != SortOrder.Alphabetical;
		setTasks(lastTasks, lastIndents);
	}

	/**
	 * Example with sections of 2 and 3 tasks: position 0 is a header, 1-2 are group 0, 3 is a
	 * header and 4-6 are group 1. Position 4 gives indexRemaining 3, then 0 in group 1. Header
	 * positions and positions past the end return null.
	 */
	public final Task getTaskAt(final int position) {
		// the headers do not contain tasks directly => need to find which range the position falls into
		
		if (sortMode == SortOrder.Normal || sortMode == SortOrder.Alphabetical) {
			// a single group has no header
			if (groups.size() == 1) return groups.get(0).tasks.get(position);
		}

        int indexRemaining = position - 1;
        for (int i = 0; i < groups.size(); i++) {
            List<Task> item = groups.get(i).tasks;
            if (indexRemaining >= 0 && indexRemaining < item.size())
                return item.get(indexRemaining);
            indexRemaining -= item.size() + 1;
		}
		return null;
	}

	/**
	 * Inverse of getTaskAt; matches with equals and returns -1 when the task is in no group.
	 */
	public final int indexOfTask(final Task t) {
		if ((sortMode == SortOrder.Normal || sortMode == SortOrder.Alphabetical) && groups.size() == 1) {
			return groups.get(0).tasks.indexOf(t);
		}
		int baseIndex = 1;
		for (int i = 0; i < groups.size(); i++) {
			List<Task> item = groups.get(i).tasks;
			int index = item.indexOf(t);
			if (index != -1) return baseIndex + index;
			baseIndex += item.size() + 1;
		}
		return -1;
	}
	
	/**
	 * The id is the flat position, so ids change whenever rows are inserted, removed or moved.
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	protected View getHeaderView(final int position, final View oldView) {
		CompletedTasksSeparatorView holder;
		// Only a separator view can be recycled for a header; anything else gets a fresh one.
		if (oldView instanceof CompletedTasksSeparatorView) {
			holder = (CompletedTasksSeparatorView) oldView;
		} else {
			View header = inflater.inflate(LayoutIds.completedTasksSeparator, null);
			holder = (CompletedTasksSeparatorView) header;
		}

        if (fixedWidth) holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		TaskGroup group = groups.get(position);
		String dateLabel;
		// Sentinel dates get fixed labels; a null date gets an empty title.
		if (noDueSentinel.equals(group.date)) {
			dateLabel = context.getString(StringIds.noDueDateHeader);
		} else if (completedSentinel.equals(group.date)) {
			dateLabel = context.getString(StringIds.completedHeader);
		} else if (group.date != null) {
			dateLabel = dateFormatter.formatDate(group.date, sortMode == SortOrder.DueDate);
		} else {
			dateLabel = "";
		}
		holder.setTitle(dateLabel);
		
		// Remembers the last header view drawn for each group.
		headerByGroup.put(group, holder);
		return holder;
	}

	@Override
	protected final int[] computeSectionSizes() {
		int groupCount = groups.size();
		final int[] items = new int[groupCount];
		for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
			items[groupIndex] = groups.get(groupIndex).tasks.size();
		}
		return items;
	}

	@Override
	protected View getItemView(final int groupIndex, final int childIndex, final View oldView, final int flatPosition) {
		TaskItemView taskView;
		if (oldView instanceof TaskItemView) {
			taskView = (TaskItemView) oldView;
		} else {
			taskView = (TaskItemView) inflater.inflate(LayoutIds.taskItem, null);
			
			taskView.setOnClickListener(clickListener);
			taskView.setOnLongClickListener(longClickListener);
			
			taskView.setSelectedState(selectedState);
		}
		
		List<Task> items = groups.get(groupIndex).tasks;
		// Rebinding is skipped when the same task object is shown in the same sort mode, so
		// changes made to that object in place are not redrawn; a different object, as set by
		// replaceTask, is rebound.
		Task task = items.get(childIndex);
		
		// only rebind when the task or the sort mode differs from what the view shows
		if (task != taskView.getTask() || taskView.getConfiguredSortMode() != sortMode) {
			taskView.setDescriptionText(task.getTitle());

			// A task's own reminder decides whether a time is shown; otherwise the
			// default reminder applies.
			ReminderTime reminder;
			if (task.getReminder() == null) {
				reminder = this.defaultReminder;
			} else {
				reminder = task.getReminder();
			}

			if (task.getDueDate() != null && sortMode != SortOrder.DueDate) {
				// show date unless tasks are being sorted by date
				if (reminder.isEnabled()) {
					taskView.setDueText(String.format(dueDateTimeFormat, dateFormatter.formatDate(task.getDueDate(), true), dateFormatter.formatTime(task.getDueDate(), reminder)));
				} else {
					taskView.setDueText(String.format(dueDateOnlyFormat, dateFormatter.formatDate(task.getDueDate(), true)));
				}
			} else {
				// In DueDate mode the section header carries the day, so the row shows only the
				// time, and nothing without an enabled reminder.
				if (task.getDueDate() != null && reminder.isEnabled()) {
					taskView.setDueText(String.format(dueTimeFormat, dateFormatter.formatTime(task.getDueDate(), reminder)));
				} else {
					taskView.setDueText(null);
				}
			}

            boolean taskIsOverdue;
            if (highlightOverdue) {

                Date dueDate = task.getDueDate();

                // A task due today counts as overdue only if its due date equals todayStart
                // exactly, a reminder is enabled and that moment has passed; without a reminder it
                // turns overdue only the next day. Completed tasks are never overdue.
                boolean isOverdue = dueDate != null && !task.isCompleted() && (
                        // due date is before today?
                        dueDate.compareTo(todayStart) < 0 ||

                        // due date is today but the time already has passed for it?
                        (dueDate.compareTo(todayStart) == 0 &&
                                // has a reminder that applies?
                                (task.getReminder() == null ? defaultReminder : task.getReminder()).isEnabled() &&
                                // and reminder time is before now?
                                (now.compareTo(ReminderScheduler.getDueDate(task, defaultReminder)) > 0)));

                taskIsOverdue = isOverdue;
            } else {
                taskIsOverdue = false;
            }

            taskView.setOverdue(taskIsOverdue);
			taskView.setEmailEnabled(task.getEmailLink() != null);
			taskView.setNotesText(task.getNotes());

			// connect the data layer object to the view - if the data
			// layer object changes, the view must be rebound
			taskView.setTask(task);
			
			if (dragEnabled && sortMode == SortOrder.Normal) {
				taskView.setDragHandleEnabled(true);
			} else {
				taskView.setDragHandleEnabled(false);
			}

			// make sure no event handler being triggered by this state sync
			taskView.setOnCheckedChangeListener(null);
			taskView.setCompleted(task.isCompleted());
			taskView.setOnCheckedChangeListener(checkChangeListener);

            // hide divider on last item of a group
            taskView.setDividerVisibility(sortMode != SortOrder.Normal && childIndex == (items.size() - 1) ? false : true);

            if (fixedWidth) {
                taskView.setLayoutParams(wrapContentParams);
            }

			// Keeps the latest view per task id; a recycled view also stays listed under its
			// earlier task.
			taskViews.put(task.getTaskId(), taskView);
			
			// indent the view
            int indent = indentLevels != null && sortMode == SortOrder.Normal && childIndex < indentLevels.size() ? indentLevels.get(childIndex) : 0;
            // Indents come only from indentLevels in Normal mode; other modes, or positions beyond
            // that list, get 0.
            taskView.setIndentation(indent);
			
			taskView.setConfiguredSortMode(sortMode);
		}

		return taskView;
	}

	/** Replaces any tasks with the given ID with this object. Useful for when a
	 * dynamic update of the task list occurs.
	 */
	public final void replaceTask(final Task task) {
		// Only the first task with a matching id is replaced; the new object may differ from the
		// old one.
		for (TaskGroup group : groups) {
			final List<Task> tasks = group.tasks;
			for (int i = 0, count = tasks.size(); i < count; ++i) {
				Task item = tasks.get(i);
				if (item.getTaskId().equals(task.getTaskId())) {
					tasks.set(i, task);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * New tasks go to the top of the first group at indent 0; with no groups the call does
	 * nothing.
	 */
	public void addTask(final Task task, final boolean animate) {
		List<Task> items = null;

		if (groups != null && groups.size() > 0) {
			items = groups.get(0).tasks;
		}

		if (items != null) {
			items.add(0, task);
			if (indentLevels != null)
				indentLevels.add(0, 0);
			notifyDataSetChanged();
		}
	}

	/** Removes all tasks where isCompleted() returns true.
	 */
	public void removeCompletedTasks() {
		for (TaskGroup group : groups) {
			final List<Task> tasks = group.tasks;
			for (int i = 0; i < tasks.size(); ++i) {
				Task item = tasks.get(i);
				if (item.isCompleted()) {
					// Removing shifts the rest left, so i steps back to check the element now at
					// i. In Normal mode the task's indent goes with it.
					tasks.remove(i);
					if (indentLevels != null && sortMode == SortOrder.Normal)
						indentLevels.remove(i);
					--i;
				}
			}
		}
		notifyDataSetChanged();
	}

	/** Removes a task from the list, if present. Useful for dynamically updating
	 * the task list.
	 *
	 * @param task The task object that is to be removed. Only the task ID is taken
	 * into account.
	 */
	public void removeTask(final Task task) {
		for (TaskGroup group : groups) {
			final List<Task> tasks = group.tasks;
			for (int i = 0, count = tasks.size(); i < count; ++i) {
				Task item = tasks.get(i);
				if (item.getTaskId().equals(task.getTaskId())) {
					// Returning right away keeps the loop from running on with a count that no
					// longer matches the list. In Normal mode the task's indent goes with it.
					tasks.remove(i);
					if (indentLevels != null && sortMode == SortOrder.Normal)
						indentLevels.remove(i);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/** Updates the items drawn in this list. While dragging, the update is
	 * deferred until dragging ends.
	 * 
	 * @param tasks The tasks to show.
	 * @param indents The indent level of each task.
	 */
	public void setTasks(final List<Task> tasks, final List<Integer> indents) {
		// Default reminder, now and todayStart are refreshed even when the update is deferred.
		ReminderScheduler sm = new ServiceLocator(context).getReminderScheduler();
		this.defaultReminder = sm.getDefaultReminder();
        now = new Date();
		updateTodayStart();
		// While dragging only the latest tasks and indents are kept; earlier deferred calls are
		// dropped.
		if (deferUpdates) {
			deferredTasks = tasks;
			deferredIndents = indents;
		} else {
			// Kept so setSortMode can regroup without the caller passing the data again.
			lastTasks = tasks;
			lastIndents = indents;
			if (sortMode == SortOrder.Normal) {
				// Normal mode holds exactly one group, which the drag and move code reads as
				// groups.get(0).
				groups.clear();
                // force reset the composite data structures
				groups.add(new TaskGroup(Lists.newArrayList(tasks)));

				indentLevels = Lists.newArrayList(indents);
				indentedList = new TaskHierarchy(groups.get(0).tasks, indentLevels);
			} else if (sortMode == SortOrder.CompletedDate) {
				groupByCompletedDate(tasks);
			} else if (sortMode == SortOrder.DueDate) {
				groupByDueDate(tasks);
			} else {
				// Alphabetical
				groups.clear();

				final List<Task> sortedTasks = Lists.newArrayList(tasks);
				// Alphabetical is one headerless group ordered by lower-cased title.
				Collections.sort(sortedTasks, new TitleComparator());
				groups.add(new TaskGroup(sortedTasks));
			}
			notifyDataSetChanged();
		}
	}

    /** Clears any preexisting groups and inserts ones matching the given list of tasks.
	 */
	private void groupByDueDate(final List<Task> tasks) {
		// One group per distinct Date value. Sentinels sort last, so dated groups come first, then
		// tasks without a due date, then completed tasks.
		groups.clear();
		groupByTaskId.clear();
		Map<Date, List<Task>> itemsByDate = Maps.newHashMap();
		List<Date> dates = new ArrayList<Date>();
		for (Task task : tasks) {
			Date date;
			if (task.isCompleted()) {
				date = completedSentinel;
			} else if (task.getDueDate() == null) {
				date = noDueSentinel;
			} else {
				date = task.getDueDate();
			}

			// dates keeps each key once, in first-seen order, until sorted below.
			if (itemsByDate.containsKey(date)) itemsByDate.get(date).add(task);
			else {
				itemsByDate.put(date, Lists.newArrayList(task));
				dates.add(date);
			}
		}
		Collections.sort(dates);
		for (Date date : dates) {
			// All tasks in a group share the key, so the comparator only orders them by reminder
			// time.
			Collections.sort(itemsByDate.get(date), new DueDateComparator(defaultReminder));
			addGroup(new TaskGroup(date, itemsByDate.get(date)));
		}
	}

	/** Clears any preexisting groups and inserts ones matching the given list of tasks.
	 */
	private void groupByCompletedDate(final List<Task> tasks) {
		// Expects tasks already ordered by date: only consecutive tasks on the same local calendar
		// day share a group, so a day that reappears later starts a second group. An empty list
		// leaves no groups.
		groups.clear();
		groupByTaskId.clear();
		if (tasks.size() > 0) {
			// The first task matches lastDate, so it lands in this initial group.
			Calendar lastDate = toCalendar(tasks.get(0));
			TaskGroup group = new TaskGroup(lastDate.getTime());
			for (Task task : tasks) {
				Calendar date = toCalendar(task);

				boolean sameDate = lastDate.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)
				&& lastDate.get(Calendar.MONTH) == date.get(Calendar.MONTH)
				&& lastDate.get(Calendar.YEAR) == date.get(Calendar.YEAR);
                // a new day closes the current group and starts another one

				if (!sameDate) {
					addGroup(group);
					group = new TaskGroup(date.getTime());
					lastDate = date;
				}

				group.tasks.add(task);
			}

			// The last open group is added only here, after the loop.
			addGroup(group);
		}
	}

    /** Adds the group and indexes it by its task when it holds only one task. */
	private void addGroup(final TaskGroup group) {
		// Only single-task groups are indexed; the groupBy methods clear the index before
		// regrouping.
		groups.add(group);
		if (group.tasks.size() == 1) groupByTaskId.put(group.tasks.get(0).getTaskId(), group);
	}

	private static Calendar toCalendar(final Task task) {
		Calendar date = Calendar.getInstance();
		// Uses the local time zone, so grouping follows the device's calendar day; getCompletionDate
		// must not return null.
		date.setTimeInMillis(task.getCompletionDate().getTime());
		return date;
	}
	
	/**
	 * Starts a drag in the single Normal group. Descendants leave the visible list, are counted in
	 * movedCount, and the index is rebuilt without the whole dragged subtree.
	 */
	@Override
    public final void onPlaceholderPicked(final int position) {
		if (changeListener != null) {
			changeListener.onDragStarted();
		}
		// Set before any change so setTasks calls made during the drag are held until onDragEnded.
		deferUpdates = true;
		final TaskHierarchy tree = indentedList;
		
		// do a temporary removal
		final List<Task> items = groups.get(0).tasks;
		Task task = items.get(position);
		
        final List<Task> children = tree.taskIndex.getDescendants(task);
		List<Task> removed = Lists.newArrayList(task);
		removed.addAll(children);

		if (children.size() > 0) {
			int firstIndex = tree.taskIndex.indexOf(children.get(0));
			int lastIndex = tree.taskIndex.indexOf(children.get(children.size() - 1));
			// Descendants must sit in one block; removing at firstIndex repeatedly takes them in
			// order as the list shifts. Example: children at 4-6 give count 3, three removals at
			// index 4.
			for (int i = 0, count = lastIndex - firstIndex + 1; i < count; ++i) {
				items.remove(firstIndex);
				indentLevels.remove(firstIndex);
			}
		}
		movedCount = children.size();

		// keep every task except the dragged one and its children
		final List<Task> filteredList = new ArrayList<Task>();
		final List<Integer> filteredLevels = new ArrayList<Integer>();

		// removed holds the task then its descendants, matched by identity; the scan only skips
		// them if tree.items has them in that same order.
		for (int index = 0, removedIndex = 0; index < tree.items.size(); ++index) {
			Task t = tree.items.get(index);
			if (removedIndex < removed.size() && t == removed.get(removedIndex)) {
				// ignore this task, it is now part of to-be-moved-set
				++removedIndex;
			} else {
				filteredList.add(t);
				filteredLevels.add(tree.levels.get(index));
			}
		}
		
		tree.taskIndex = new TaskIndex(filteredList, filteredLevels);
		
		notifyDataSetChanged();
	}
	
	@Override
	public final void onDragEnded() {
		// Cleared before the deferred setTasks below, which would otherwise defer again.
		deferUpdates = false;
		
		// silent refresh to restore the filtered task indent tree
		indentedList.taskIndex = new TaskIndex(indentedList.items, indentedList.levels);
		// A deferred update is applied only when both lists were recorded.
		if (deferredIndents != null && deferredTasks != null) {
			setTasks(deferredTasks, deferredIndents);
			deferredTasks = null;
			deferredIndents = null;
		}
	}

	/** Calls getView() to create the dragged view, prefixed with the number of moved children. */
	@Override
	public final View createDragView(final int position, final View oldView) {
		final TaskItemView view = (TaskItemView) getView(position, oldView, null);
		
		if (movedCount > 0) {
		    String title = view.getTask().getTitle();
		    // movedCount serves both as the plural quantity and as the format argument.
		    SpannableStringBuilder builder = new SpannableStringBuilder(context.getResources().getQuantityString(PluralIds.movedChildren, movedCount, movedCount));
		    // The span is set before the title is appended, so only the count prefix is bold.
		    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
		    builder.append(title);
		    view.setDescriptionText(builder);
		}
		
		return view;
	}
	
	/** Animates the dragged view's indentation to the level at its current position. */
	@Override
	public final void onItemMoved(final int originalPosition, final int position, final View dragView) {
		int indent;
		if (originalPosition == position) {
			// back at the start: use the indent from before the drag
			indent = indentLevels.get(position);
		} else {
			// elsewhere: use the level of the node at the target position
			TreeNode destNode = indentedList.getNode(position);
			indent = destNode.level;
		}
		
		// ObjectAnimator drives "indentation" through TaskItemView's setter of that name.
		if (((TaskItemView) dragView).getIndentation() != indent) {
			// do a slide animation with indent as end point
			ObjectAnimator.ofFloat(dragView, "indentation", ((TaskItemView) dragView).getIndentation(), indent).start();
		}
	}

    @Override
    public final void moveItem(final int from, final int to) {
        // A drop at the same position only reloads from the hierarchy; no move is reported.
        if (from == to) {
            setTasks(indentedList.items, indentedList.levels);
        } else {
            if (sortMode == SortOrder.Normal) {
                // The target node is read before the list changes, so its level and neighbours
                // describe the drop spot as seen during the drag.
                TreeNode destNode = indentedList.getNode(to);
                final List<Task> items = groups.get(0).tasks;
                Task task = items.remove(from);
                indentLevels.remove(from);
                int indent = destNode.level;
                items.add(to, task);
                indentLevels.add(to, indent);

                indentedList = new TaskHierarchy(items, indentLevels);
                // Only Normal mode reports moves; the listener gets the new parent and previous
                // sibling from the target node.
                moveListener.onMoved(task, destNode.parent, destNode.previousSibling);
            }
        }
    }

    public abstract void reloadContent();
	public abstract void onTasksLoaded(List<Task> tasks);
}
