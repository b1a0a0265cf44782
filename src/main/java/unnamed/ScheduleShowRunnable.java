package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.TaskListsView;

/**
 * Posted by TaskListsView.scheduleHide when the list container is not visible: shows it and fades
 * it in.
 */
public final class ScheduleShowRunnable implements Runnable {
    final TaskListsView view;

    public ScheduleShowRunnable(TaskListsView view) {
        this.view = view;
    }

    @Override public final void run() {
        View container = TaskListsView.getListContainer(view);
        container.setVisibility(View.VISIBLE);
        TaskListsView.getServiceLocator(view).getPlatformCompat().fadeIn(container, 0);
    }
}
