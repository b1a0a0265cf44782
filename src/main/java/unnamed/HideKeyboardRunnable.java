/*
 * Hides the soft keyboard for the window holding the fragment's add field, passing no flags.
 */
package unnamed;

final class HideKeyboardRunnable implements Runnable {
  final TaskListFragment fragment;

  HideKeyboardRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    fragment.inputMethodManager.hideSoftInputFromWindow(fragment.addEditText.getWindowToken(), 0);
  }
}
