/*
 * Read-only view of one task. Changes go through the TaskEditor returned by newEditor, whose
 * operations are applied via TaskRepository.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

public interface Task {
   String getEmailLink();

   TaskEditor newEditor();

   TaskId getTaskId();

   String getTitle();

   String getNotes();

   boolean isCompleted();

   boolean isHidden();

   Date getSnoozedUntil();

   Date getCompletionDate();

   Account getAccount();

   ReminderTime getReminder();

   TaskListId getTaskListId();

   String getEmailDescription();

   Date getDueDate();
}
