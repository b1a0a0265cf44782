package unnamed;

final class LoadTasksRunnable implements Runnable {
  final TaskListFragment fragment;
  final EditTaskFragment loader;

  LoadTasksRunnable(TaskListFragment fragment, EditTaskFragment loader) {
    this.fragment = fragment;
    this.loader = loader;
  }

  public final void run() {
    // Syncs the detail view's completed flag with the task store.
    loader.setTaskCompleted(fragment.repository.getTask(loader.getTaskId()));
  }
}
