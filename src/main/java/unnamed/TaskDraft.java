package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

/**
 * Snapshot of editor values taken when the operation is built. Later editor changes do not affect
 * it.
 */
public abstract class TaskDraft implements TaskOperation {
   protected final String notes;
   protected final boolean completed;
   protected final Date completionDate;
   protected final Date startDate;
   protected final TaskListId taskListId;
   protected final String label;
   protected final TaskId previousId;
   protected final TaskId nextId;
   protected final ReminderTime recurrence;
   protected final String title;
   protected final String assignee;

   /**
    * previousId and nextId may be null. Subclasses decide how they map to a position.
    */
   TaskDraft(TaskListId taskListId, String title, String notes, Date completionDate, boolean completed, Date startDate, TaskId previousId, TaskId nextId, ReminderTime recurrence, String assignee, String label) {
      this.taskListId = taskListId;
      this.title = title;
      this.notes = notes;
      this.completionDate = completionDate;
      this.completed = completed;
      this.startDate = startDate;
      this.previousId = previousId;
      this.nextId = nextId;
      this.recurrence = recurrence;
      this.assignee = assignee;
      this.label = label;
   }
}
