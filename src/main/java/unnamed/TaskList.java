/*
 * Read-only view of one task list. getTasksAndIndents pairs a list of its tasks with a list of
 * integers, and changes go through newEditor.
 */
package unnamed;

import android.accounts.Account;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;

public interface TaskList {
   boolean isPrimary();

   Account getAccount();

   String getTitle();

   TaskListEditor newEditor();

   List<Task> getHiddenCompletedTasks();

   Pair<List<Task>, List<Integer>> getTasksAndIndents();

   TaskListId getTaskListId();
}
