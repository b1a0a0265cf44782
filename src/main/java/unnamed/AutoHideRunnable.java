package unnamed;

import ch.teamtasks.tasks.view.widget.TaskListsView;

/**
 * Posted by TaskListsView.scheduleHide: hides the list container when the countdown ends.
 */
public final class AutoHideRunnable implements Runnable {
    final TaskListsView view;

    public AutoHideRunnable(TaskListsView view) {
        this.view = view;
    }

    @Override public final void run() {
        view.hideList();
    }
}
