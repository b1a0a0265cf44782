/*
 * Keeps a list row's layout height in step with its scale animation, so neighbouring rows move as
 * the row grows or shrinks. The constructor measures the row's natural height at the list width,
 * and each update sets the height to that height times the animated value. The end callback
 * settles the height and removes the view from the adapter's animatingViews. It then starts the
 * next queued collapse or applies the pending tasks.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;

final class ItemHeightAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	private final View itemView;
	private final AbsListView.LayoutParams layoutParams;
	private int targetHeight;
	private boolean expanding;
	final AnimatedTaskListAdapter owner;
	
	public ItemHeightAnimator(AnimatedTaskListAdapter adapter, boolean expanding, View itemView) {
		owner = adapter;
		this.itemView = itemView;
		this.expanding = expanding;
		// Exact list width and unconstrained height give the row's full natural height.
		itemView.measure(View.MeasureSpec.makeMeasureSpec(owner.listView.getWidth(), View.MeasureSpec.EXACTLY), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		targetHeight = itemView.getMeasuredHeight();
		layoutParams = new AbsListView.LayoutParams(0, 0);
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Skips updates until the row has been laid out.
		if (itemView.getWidth() != 0) {
			float f1 = targetHeight;
			// Adding one keeps the row at least 1 px: a target of 120 at value 0.5 gives 61, and
			// at 0 gives 1.
			int h = (int)(f1 * ((Float)valueAnimator.getAnimatedValue()).floatValue()) + 1;
			layoutParams.width = itemView.getWidth();
			layoutParams.height = h;
			owner.listView.onStateChanged(true);
			itemView.setLayoutParams(layoutParams);
			owner.listView.onStateChanged(false);
		}
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		owner.listView.onStateChanged(true);
		// A collapsed row stays at 1 px rather than 0.
		itemView.setLayoutParams(new AbsListView.LayoutParams(itemView.getWidth(), expanding ? targetHeight : 1));
		owner.listView.onStateChanged(false);
		owner.animatingViews.remove(itemView);
		if (owner.queuedViews.size() > 0) {
			// The last queued view decelerates; the earlier ones run linearly.
			owner.collapseView(owner.queuedViews.get(0), false, owner.animationDelay, owner.queuedViews.size() == 1 ? new DecelerateInterpolator() : new LinearInterpolator());
			owner.queuedViews.remove(0);
		} else if (owner.pendingTasks != null) {
			owner.setTasks(owner.pendingTasks, owner.pendingIndents);
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		owner.animatingViews.add(itemView);
	}
}
