/*
 * Creates one task list row for an account and reports its new id. The row is marked dirty and
 * stamped with the next clock time before the insert. The result names only the new list and has
 * an empty task id set.
 */
package unnamed;

import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Collections;

final class CreateTaskListOperation implements TaskOperation {
   final String accountName;
   final String title;

   @Override
   public final OperationResult apply(TaskDatabase database, MonotonicClock clock) {
      TaskListTable taskListDao = database.taskListDao;
      TaskListBean taskList = new TaskListBean();
      taskList.account = this.accountName;
      taskList.title = this.title;
      taskList.dirty = true;
      taskList.lastModified = clock.nextTimestamp();
      taskListDao.insert(taskList);
      // taskList.id is read only after insert, because the new row's id is taken from there.
      TaskListImpl.TaskListIdImpl taskListId = new TaskListImpl.TaskListIdImpl(taskList.id);
      return new OperationResult(Collections.singleton(taskListId), Collections.emptySet());
   }

   CreateTaskListOperation(String accountName, String title) {
      this.accountName = accountName;
      this.title = title;
   }
}
