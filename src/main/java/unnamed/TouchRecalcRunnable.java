package unnamed;

import ch.teamtasks.tasks.view.widget.TaskItemView;

/**
 * Posted by TaskItemView after layout changes, when the checkbox's hit rect is known.
 */
public final class TouchRecalcRunnable implements Runnable {
    final TaskItemView view;

    public TouchRecalcRunnable(TaskItemView view) {
        this.view = view;
    }

    @Override public final void run() {
        view.recalculateTouchDelegate();
    }
}
