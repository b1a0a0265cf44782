package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.TaskListsView;

/**
 * Runs when the sync view has faded out in TaskListsView.showList, and removes it.
 */
public final class ShowListAction implements Runnable {
    final TaskListsView view;

    public ShowListAction(TaskListsView view) {
        this.view = view;
    }

    @Override public final void run() {
        TaskListsView.getSyncView(view).setVisibility(View.GONE);
    }
}
