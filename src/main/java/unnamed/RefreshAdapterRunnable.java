package unnamed;

final class RefreshAdapterRunnable implements Runnable {
  final TaskListFragment fragment;
  final TaskListAdapter adapter;

  RefreshAdapterRunnable(TaskListFragment fragment, TaskListAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  public final void run() {
     // Only the given adapter's page drops its completed tasks; other lists are untouched.
     adapter.removeCompletedTasks();
  }
}
