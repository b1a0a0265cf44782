/*
 * Switches the lists view back to the list, but only while the sync view is still showing.
 */
package unnamed;

final class EndRefreshRunnable implements Runnable {
  final TaskListFragment fragment;

  EndRefreshRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    if(fragment.listsView.isSyncVisible()) {
      fragment.listsView.showList();
    }
  }
}
