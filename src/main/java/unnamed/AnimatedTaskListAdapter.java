/*
 * Animates task rows in and out of the list, and holds back data refreshes until those animations
 * finish. Added tasks are recorded in addedTasks and expand when getItemView binds their row. For
 * removals, the first visible row collapses with a delay and the other rows go into queuedViews,
 * which ItemHeightAnimator drains one at a time as each collapse ends. Rows that are not currently
 * bound are remembered in hiddenTaskIds and collapse when they are next bound. setTasks keeps its
 * lists as pending while animatingViews is non-empty or updatesDeferred is set; they are applied
 * when the last animation ends, or at once when a removal finds nothing to animate.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.BlockLayoutListView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AnimatedTaskListAdapter extends TaskListAdapter {
	final BlockLayoutListView listView;
	private final AnimationCompat viewHelper;
	/**
	 * Tasks added with animation whose row has not been bound yet; getItemView expands each one
	 * once and then drops it.
	 */
	private final Set<Task> addedTasks = new HashSet<Task>();
	/**
	 * Views whose height animation is running; ItemHeightAnimator fills and empties this set, and
	 * any entry makes setTasks defer.
	 */
	final Set<View> animatingViews = new HashSet<View>();
	/**
	 * Views waiting to collapse after the current one; ItemHeightAnimator.onAnimationEnd takes
	 * them from the front.
	 */
	final List<View> queuedViews = new ArrayList<View>();
	/**
	 * Ids of tasks removed while their row was not bound; the row collapses when it is bound, and
	 * setTasks clears the set when it applies new data.
	 */
	private final Set<TaskId> hiddenTaskIds = new HashSet<TaskId>();
	/**
	 * Set by addTask and reloadContent so that setTasks keeps incoming data as pending; cleared
	 * once an animation is started or when a removal finds nothing to animate.
	 */
	private boolean updatesDeferred;
	/**
	 * Latest lists passed to setTasks while deferred; each deferred call overwrites the previous
	 * pair.
	 */
	List<Task> pendingTasks;
	List<Integer> pendingIndents;
	/**
	 * Duration in ms of each queued collapse, derived from how many rows are being removed.
	 */
	int animationDelay;

	public AnimatedTaskListAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedChangedListener,
			View.OnClickListener clickListener, View.OnLongClickListener longClickListener, boolean dragEnabled,
			SortOrder sortMode, AnimationCompat viewHelper, TaskMoveListener moveListener, DragStartListener changeListener,
			SelectionState selectedState, boolean fixedWidth, boolean highlightOverdue, BlockLayoutListView listView) {
		super(context, checkedChangedListener, clickListener, longClickListener, dragEnabled, sortMode, moveListener,
				changeListener, selectedState, fixedWidth, highlightOverdue);
		this.viewHelper = viewHelper;
		this.listView = listView;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	protected final View getHeaderView(int position, View convertView) {
		// A recycled header may still carry the zero alpha and scale left by a collapse, so both
		// are reset.
		View view = super.getHeaderView(position, convertView);
		this.viewHelper.resetAlpha(view);
		this.viewHelper.resetScaleY(view);
		return view;
	}

	@Override
	protected final View getItemView(int groupIndex, int childIndex, View convertView, int flatPosition) {
		TaskItemView view = (TaskItemView)super.getItemView(groupIndex, childIndex, convertView, flatPosition);
		Task task = view.getTask();
		// Collapses at once, without the delay, over 400 ms, and forgets the id so the row
		// collapses only once.
		if (this.hiddenTaskIds.contains(task.getTaskId())) {
			collapseView(view, false, 400, new LinearInterpolator());
			this.hiddenTaskIds.remove(task.getTaskId());
		} else if (this.addedTasks.contains(task)) {
			AnimatorSet animatorSet = new AnimatorSet();
			Object animationTarget = viewHelper.asAnimationTarget(view);
			ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animationTarget, "scaleY", 0f, 1f);
			ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animationTarget, "alpha", 0f, 1f);
			ItemHeightAnimator animator = new ItemHeightAnimator(this, true, view);
			objectAnimator1.addListener(animator);
			objectAnimator1.addUpdateListener(animator);
			animatorSet.playTogether(objectAnimator1, objectAnimator2);
			animatorSet.setInterpolator(new DelayedInterpolator(0.5f, new AccelerateDecelerateInterpolator()));
			animatorSet.setDuration(800L);
			animatorSet.start();
			// From here on the running animation, tracked in animatingViews once it starts, is
			// what holds back setTasks.
			this.updatesDeferred = false;
			addedTasks.remove(task);
		} else {
			// Views are recycled, so a row that was faded or squashed earlier must be restored.
			this.viewHelper.resetAlpha(view);
			this.viewHelper.resetScaleY(view);
		}
		return view;
	}

	@Override
	public final void addTask(Task task, boolean animate) {
		List<Task> groupTasks;
		if ((this.groups == null) || (this.groups.size() <= 0)) {
			groupTasks = null;
		} else {
			groupTasks = groups.get(0).tasks;
		}
		// Tasks already shown in the first group are not added again
		if (groupTasks != null) {
			int size = groupTasks.size();
			int i = 0;
			for (; i < size; ++i) {
				if ((groupTasks.get(i)).getTaskId().equals(task.getTaskId())) {
					return;
				}
			}
		}
		// Marks the task for expansion when its row is bound, and defers data updates until then.
		if (animate) {
			this.addedTasks.add(task);
			this.updatesDeferred = true;
		}
		super.addTask(task, animate);
	}

	/**
	 * Collapses scaleY and alpha from 1 to 0 while ItemHeightAnimator shrinks the row height; a
	 * null view starts nothing and leaves updatesDeferred unchanged. With delay, the interpolator
	 * is wrapped in DelayedInterpolator(0.5f) and the duration doubled, so 400 becomes 800 ms.
	 */
	void collapseView(View view, boolean delay, int duration, Interpolator interpolator) {
		if (view != null) {
			AnimatorSet set = new AnimatorSet();
			Object target = viewHelper.asAnimationTarget(view);
			ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f);
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
			ItemHeightAnimator heightAnimator = new ItemHeightAnimator(this, false, view);
			scaleAnim.addListener(heightAnimator);
			scaleAnim.addUpdateListener(heightAnimator);
			set.playTogether(scaleAnim, alphaAnim);
			if (delay) {
				interpolator = new DelayedInterpolator(0.5f, interpolator);
			}		
			set.setInterpolator(interpolator);
			if (delay) {
				duration *= 2;
			}
			set.setDuration(duration);
			set.start();
			this.updatesDeferred = false;
		}
	}

	@Override
	public final void reloadContent() {
		// Does not reload anything; it only makes later setTasks calls wait as pending until an
		// animation path clears the flag.
		this.updatesDeferred = true;
	}

	@Override
	public final void onTasksLoaded(List<Task> tasks) {
		boolean animated = false;
		Task firstTask = null;
		int count = 0; 
		for (Task task : tasks) {
			if (this.hasTaskView(task)) {
				++count;
				if (!animated) {
					animated = true;
					firstTask = task;
					continue;
				}
				this.queuedViews.add(this.taskViews.get(task.getTaskId()));
			} else {
				this.hiddenTaskIds.add(task.getTaskId());
			}
		}
		this.animationDelay = computeAnimationDelay(count);
		if (firstTask != null) {
			collapseView(this.taskViews.get(firstTask.getTaskId()), true, animationDelay, count > 1 ? new AccelerateInterpolator() : new AccelerateDecelerateInterpolator());
		}

		// With no row animating, nothing else would flush the pending data, so it is applied here.
		if (!animated) {
			this.updatesDeferred = false;
			if (this.pendingTasks != null) {
				this.setTasks(this.pendingTasks, this.pendingIndents);
			}
		}
	}


	@Override
	public final void removeCompletedTasks() {
		Task firstRemoved = null;
		boolean isAnimated = false;
		int itemsCount = 0;

		for(TaskGroup group : groups) {
			List<Task> tasks = group.tasks;
			for(int i=0; i<tasks.size(); i++) { 
				Task task = tasks.get(i);
				if (task.isCompleted()) {
					if (hasTaskView(task)) {
						itemsCount++;
						if (!isAnimated) {
							isAnimated = true;
							firstRemoved = task; 
						} else { 
							queuedViews.add(taskViews.get(task.getTaskId())); 
						}
					} else {
						hiddenTaskIds.add(task.getTaskId());
					}
				}
			}
		}
		animationDelay = computeAnimationDelay(itemsCount);
		if (firstRemoved != null) {
			collapseView(taskViews.get(firstRemoved.getTaskId()), true, animationDelay, itemsCount > 1 ? new AccelerateInterpolator() : new AccelerateDecelerateInterpolator());
		}
		if (!isAnimated) {
			updatesDeferred = false;
			if (pendingTasks != null) {
				setTasks(pendingTasks, pendingIndents);
			}
		}
	}

	/**
	 * Shrinks the per-row duration as the count grows: 1 gives 400 ms and 8 gives 214 ms. A count
	 * of 0 yields Integer.MAX_VALUE, but in that case no collapse is started.
	 */
	private static int computeAnimationDelay(int count) {
		return (int)(400.0 / Math.pow(count, 0.3));
	}

	/**
	 * A view mapped to the task counts only if it is still bound to the same task id.
	 */
	private boolean hasTaskView(Task task) {
		TaskItemView taskItemView = taskViews.get(task.getTaskId());
		if (taskItemView != null && taskItemView.getTask().getTaskId().equals(task.getTaskId()))
			return true;
		else return false;
	}

	@Override
	public final void removeTask(Task task) {
		boolean isAnimated = false;
		TaskItemView taskView = taskViews.get(task.getTaskId());
		if (taskView != null && taskView.getTask().getTaskId().equals(task.getTaskId())) {
			collapseView(taskView, true, 400, new AccelerateDecelerateInterpolator());
			isAnimated = true;
		} else {
			hiddenTaskIds.add(task.getTaskId());
		}
		if (groupByTaskId.containsKey(task.getTaskId())) {
			TaskGroup group = groupByTaskId.get(task.getTaskId());
			View header = headerByGroup.get(group);
			if (header != null) {
				if (isAnimated) {
					animationDelay = 400;
					queuedViews.add(headerByGroup.get(group));
				} else {
					collapseView(header, true, 400, new AccelerateDecelerateInterpolator());
					isAnimated = true;
				}
			}
		}
		if (!isAnimated) {
			updatesDeferred = false;
			if (pendingTasks != null)
				setTasks(pendingTasks, pendingIndents);
		}
	}

	@Override
	public final void setTasks(List<Task> tasks, List<Integer> indents) {
		// Applies data only when no animation runs and nothing is deferred; at that point
		// hiddenTaskIds is cleared and the pending pair is dropped after use.
		if (animatingViews.size() == 0 && !updatesDeferred) {
			hiddenTaskIds.clear();
			super.setTasks(tasks, indents);
			pendingTasks = null;
			pendingIndents = null;
		} else {
			pendingTasks = tasks;
			pendingIndents = indents;
		}
	}
}
