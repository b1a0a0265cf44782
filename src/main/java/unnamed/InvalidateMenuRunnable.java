/*
 * Invalidates the options menu of the fragment's activity at the time it runs, so the menu is
 * prepared again.
 */
package unnamed;

import android.annotation.SuppressLint;

final class InvalidateMenuRunnable implements Runnable {
  final TaskListFragment fragment;

  InvalidateMenuRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  @SuppressLint("NewApi") public final void run() {
    fragment.getSherlockActivity().invalidateOptionsMenu();
  }
}
