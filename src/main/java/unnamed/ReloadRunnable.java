package unnamed;

final class ReloadRunnable implements Runnable {
  final TaskListFragment fragment;

  ReloadRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    // Only schedules the lists view to hide; no data is loaded here.
    fragment.listsView.scheduleHide();
  }
}
