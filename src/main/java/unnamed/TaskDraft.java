/*
 * Immutable holder of task fields for operations that write a whole task. Subclasses such as
 * CreateTaskOperation read the protected fields in apply; apply itself is left to the subclass.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

public abstract class TaskDraft implements TaskOperation {
   protected final String notes;
   protected final boolean hidden;
   /**
    * A null completionDate makes the created task open, since CreateTaskOperation copies it to
    * task.completed.
    */
   protected final Date completionDate;
   protected final Date dueDate;
   protected final TaskListId taskListId;
   /**
    * emailDescription and threadId may be null; CreateTaskOperation passes null for both.
    */
   protected final String emailDescription;
   protected final TaskId parentId;
   protected final TaskId previousId;
   protected final ReminderTime reminder;
   protected final String title;
   protected final String threadId;

   /**
    * parentId and previousId may be null. Subclasses decide how they map to a position.
    */
   TaskDraft(TaskListId taskListId, String title, String notes, Date completionDate, boolean hidden, Date dueDate, TaskId parentId, TaskId previousId, ReminderTime reminder, String threadId, String emailDescription) {
      this.taskListId = taskListId;
      this.title = title;
      this.notes = notes;
      this.completionDate = completionDate;
      this.hidden = hidden;
      this.dueDate = dueDate;
      this.parentId = parentId;
      this.previousId = previousId;
      this.reminder = reminder;
      this.threadId = threadId;
      this.emailDescription = emailDescription;
   }
}
