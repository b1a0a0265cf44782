/*
 * Stores the sort mode as an integer under "sort_mode" on a background thread, so the synchronous
 * commit does not run on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

final class SaveSortModeTask extends AsyncTask {
  final TaskListFragment fragment;
  final SortOrder sortMode;

  SaveSortModeTask(TaskListFragment fragment, SortOrder sortMode) {
    this.fragment = fragment;
    this.sortMode = sortMode;
  }

  protected final Object doInBackground(Object[] params) {
    int dbMode = 0;
    // DueDate maps to 1, Alphabetical to 2, and any other mode to 0.
    switch (sortMode) {
      case DueDate:
        dbMode = 1;
        break;
      case Alphabetical:
        dbMode = 2;
        break;
    }

    fragment.prefs.edit().putInt("sort_mode", dbMode).commit();
    return null;
  }
}
