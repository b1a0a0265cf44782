/*
 * Delivers loaded tasks to the adapter of their list. The first task's list id picks the adapter,
 * so the list must be non-empty.
 */
package unnamed;

import java.util.List;

final class UpdateTasksRunnable implements Runnable {
  final TaskListFragment fragment;
  final List tasks;

  UpdateTasksRunnable(TaskListFragment fragment, List tasks) {
    this.fragment = fragment;
    this.tasks = tasks;
  }

  public final void run() {
     TaskListAdapter adapter = fragment.taskListPager.getListAdapter(((Task)tasks.get(0)).getTaskListId());
     // When the pager returns no adapter for that list, the tasks are dropped.
     if(adapter != null) {
       adapter.onTasksLoaded(tasks);
     }
  }
}
