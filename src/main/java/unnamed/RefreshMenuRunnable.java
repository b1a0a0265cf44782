/*
 * Refreshes the options menu while the fragment is still attached. It also moves the lists view
 * from the sync-failed state back to the sync container.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.actionbarsherlock.app.SherlockFragmentActivity;

final class RefreshMenuRunnable implements Runnable {
  final TaskListFragment fragment;

  RefreshMenuRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  @SuppressLint("NewApi") public final void run() {
    SherlockFragmentActivity activity = fragment.getSherlockActivity();
    // The activity is null once the fragment is detached, and the menu step is then skipped.
    if (activity != null) {
      activity.invalidateOptionsMenu();
    }
    if(fragment.listsView.isFailedVisible()) {
      fragment.listsView.setState(ListState.SyncContainer);
    }
  }
}
