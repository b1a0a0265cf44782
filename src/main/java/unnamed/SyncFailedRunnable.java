/*
 * Shows the sync-failed state, but only while the sync view is visible, so other states are left
 * alone.
 */
package unnamed;

final class SyncFailedRunnable implements Runnable {
  final TaskListFragment fragment;

  SyncFailedRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    if(fragment.listsView.isSyncVisible()) {
      fragment.listsView.setState(ListState.SyncFailed);
    }
  }
}
