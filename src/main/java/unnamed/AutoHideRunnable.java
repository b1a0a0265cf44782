package unnamed;

import ch.teamtasks.tasks.view.widget.TaskListsView;

/**
 * Posted by TaskListsView.scheduleHide: hides the list container when the countdown ends.
 */
public final class AutoHideRunnable implements Runnable {
    final TaskListsView view;

    private AutoHideRunnable(TaskListsView view) {
        this.view = view;
    }

    public AutoHideRunnable(TaskListsView view, byte marker) {
        this(view);
    }

    @Override public final void run() {
        view.hideList();
    }
}
