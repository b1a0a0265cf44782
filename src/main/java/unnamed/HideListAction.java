package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.TaskListsView;

/**
 * Runs when the list container has faded out in TaskListsView.hideList: removes it and allows the
 * next hide.
 */
public final class HideListAction implements Runnable {
    final TaskListsView view;

    public HideListAction(TaskListsView view) {
        this.view = view;
    }

    @Override public final void run() {
        TaskListsView.getListContainer(view).setVisibility(View.GONE);
        TaskListsView.clearHiding(view);
    }
}
