/*
 * Implements TaskRepository on one TaskDatabase. Reads wrap database beans in TaskImpl and
 * TaskListImpl objects. Writes go through applyOperations, which hands an OperationRunner and an
 * ApplyOperationsCallback to runInTransaction. Both share two fresh id sets, so the ids the runner
 * gathers reach the listeners. Listener exceptions are rethrown through mainHandler.
 */
package unnamed;

import android.accounts.Account;
import android.os.Handler;
import android.os.Looper;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskRepositoryImpl implements TaskRepository {
   final Handler mainHandler;
   private final TaskDatabase dataStore;
   final ListenerRegistry listenerRegistry;

   public TaskRepositoryImpl(TaskDatabase dataStore, ListenerRegistry listenerRegistry) {
      this.dataStore = dataStore;
      this.listenerRegistry = listenerRegistry;
      // The handler is bound to the main looper, so posted runnables run on the main thread
      // whichever thread builds the repository.
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   @Override
   public final List<TaskList> getAllTaskLists() {
      return TaskBeanUtils.wrapTaskLists(this.dataStore.taskListDao.getAll(), this.dataStore);
   }

   @Override
   public final List<TaskList> getTaskListsForAccount(Account account) {
      return TaskBeanUtils.wrapTaskLists(this.dataStore.taskListDao.getActiveByAccount(account), this.dataStore);
   }

   @Override
   public final Task getTask(TaskId taskId) {
      TaskBean task = this.dataStore.taskDao.findById(taskId.getId());
      // A missing row and a row flagged deleted both yield null.
      return task != null && !task.deleted ? new TaskImpl(task) : null;
   }

   @Override
   public final TaskList getTaskList(TaskListId taskListId) {
      TaskListBean taskList = this.dataStore.taskListDao.findById(taskListId.getId());
      // A missing or deleted list yields null; otherwise the row is wrapped together with the
      // database.
      return taskList != null && !taskList.deleted ? new TaskListImpl(this.dataStore.taskListDao.findById(taskListId.getId()), this.dataStore) : null;
   }

   @Override
   public final TaskEditor newTaskEditor(Account account, TaskListId taskListId) {
      // The editor shares the database's IdGenerator, so allocateId draws ids from it.
      return new NewTaskEditor(taskListId, account, this.dataStore.idGenerator);
   }

   @Override
   public final TaskListEditor newTaskListEditor(Account account) {
      return new NewTaskListEditor(account.name);
   }

   @Override
   public final void applyOperation(Account account, TaskOperation operation) {
      // A single operation runs as a batch of one.
      this.applyOperations(Collections.singleton(account), Arrays.asList(new TaskOperation[]{operation}));
   }

   @Override
   public final void applyOperations(Set<Account> accounts, List<TaskOperation> operations) {
      // The assert only runs when assertions are enabled. Callers must still pass a non-null set
      // with no null accounts.
      assert accounts != null && !accounts.contains(null);

      TaskDatabase dataStore = this.dataStore;
      // New sets for each call keep batches apart. The runner fills them, and the callback reads
      // the same objects.
      HashSet<TaskListId> taskListIds = new HashSet<>();
      HashSet<TaskId> taskIds = new HashSet<>();
      dataStore.runInTransaction(new OperationRunner(this, operations, dataStore, taskListIds, taskIds), false, new ApplyOperationsCallback(this, accounts, taskListIds, taskIds));
   }

   @Override
   public final List<Task> getUndeliveredDueTasks() {
      return TaskBeanUtils.wrapTasks(this.dataStore.taskDao.getUndeliveredDue());
   }

   @Override
   public final List<Task> getIncompleteDueTasks() {
      return TaskBeanUtils.wrapTasks(this.dataStore.taskDao.getIncompleteDue());
   }
}
