/*
 * Adds the typed text as a task on any editor action, whatever its id, and returns true to consume
 * the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
  final TaskListFragment fragment;

  EditorActionListener(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    fragment.addTaskFromInput(view);
    return true;
  }
}
