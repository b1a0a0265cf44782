/*
 * Entry point for reading and writing tasks and task lists. Editors from newTaskEditor and
 * newTaskListEditor produce TaskOperation objects. applyOperation or applyOperations then run
 * those operations for the given accounts.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;
import java.util.Set;

public interface TaskRepository {
   List<TaskList> getAllTaskLists();

   List<TaskList> getTaskListsForAccount(Account account);

   Task getTask(TaskId taskId);

   TaskList getTaskList(TaskListId taskListId);

   TaskEditor newTaskEditor(Account account, TaskListId taskListId);

   TaskListEditor newTaskListEditor(Account account);

   void applyOperation(Account account, TaskOperation operation);

   void applyOperations(Set<Account> accounts, List<TaskOperation> operations);

   List<Task> getUndeliveredDueTasks();

   List<Task> getIncompleteDueTasks();
}
