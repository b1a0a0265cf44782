/*
 * Fluent editor for one task. Setters return the editor for chaining, buildTask gives a Task from
 * the current values, and the to*Operation methods turn the edits into TaskOperation objects to
 * apply later.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

public interface TaskEditor {
   TaskEditor setTitle(String title);

   TaskEditor setNotes(String notes);

   TaskEditor markCompleted();

   TaskEditor markIncomplete();

   TaskEditor setDueDate(Date dueDate);

   TaskEditor setPosition(TaskId parentId, TaskId previousId);

   TaskEditor setReminder(ReminderTime reminder);

   Task buildTask();

   TaskOperation toCreateOperation();

   TaskOperation toDeleteOperation();

   TaskOperation toMoveOperation(TaskListId taskListId);

   void allocateId();
}
