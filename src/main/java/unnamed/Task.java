package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

/**
 * Read-only view of one task. Changes go through newEditor and the operations it produces.
 */
public interface Task {
   String getAccountName();

   TaskEditor newEditor();

   TaskId getTaskId();

   String getTitle();

   String getNotes();

   boolean isCompleted();

   boolean isHidden();

   Date getStartDate();

   Date getCompletionDate();

   Account getAccount();

   ReminderTime getRecurrence();

   TaskListId getTaskListId();

   String getTaskListName();

   Date getDueDate();
}
