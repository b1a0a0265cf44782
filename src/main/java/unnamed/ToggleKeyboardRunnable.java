/*
 * Toggles the soft keyboard, passing no flags: it is shown if hidden and hidden if shown.
 */
package unnamed;

final class ToggleKeyboardRunnable implements Runnable {
  final TaskListFragment fragment;

  ToggleKeyboardRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    fragment.inputMethodManager.toggleSoftInput(0, 0);
  }
}
