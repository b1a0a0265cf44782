/*
 * Asks the lists view to schedule its hide at the moment the runnable runs.
 */
package unnamed;

final class ScheduleHideRunnable implements Runnable {
  final TaskListFragment fragment;

  ScheduleHideRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    fragment.listsView.scheduleHide();
  }
}
