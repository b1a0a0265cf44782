package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

/**
 * Shared editor state. Content setters set dirty; setSiblings sets positionChanged instead, so
 * position changes are tracked apart from content changes.
 */
public abstract class TaskEditorBase implements TaskEditor {
   protected final String accountName;
   Date dueDate;
   Date startDate;
   String title;
   String notes;
   Date completionDate;
   boolean completed;
   boolean dirty = false;
   protected final TaskListId taskListId;
   TaskId previousId;
   TaskId nextId;
   boolean positionChanged = false;
   ReminderTime recurrence;
   String assignee;
   String label;

   public TaskEditorBase(TaskListId taskListId, String accountName) {
      this.taskListId = taskListId;
      this.accountName = accountName;
   }

   @Override
   public final TaskEditor setTitle(String title) {
      this.title = title;
      this.dirty = true;
      return this;
   }

   @Override
   public final TaskEditor setNotes(String notes) {
      this.notes = notes;
      this.dirty = true;
      return this;
   }

   @Override
   public final TaskEditor markCompleted() {
      // An existing completion date is kept. Repeated calls do not restamp it or set dirty.
      if(this.completionDate == null) {
         // This does not set the completed flag.
         this.completionDate = new Date();
         this.dirty = true;
      }

      return this;
   }

   @Override
   public final TaskEditor markIncomplete() {
      // Clears both the date and the flag, and always sets dirty.
      this.completionDate = null;
      this.completed = false;
      this.dirty = true;
      return this;
   }

   @Override
   public final TaskEditor setStartDate(Date startDate) {
      this.startDate = startDate;
      this.dirty = true;
      return this;
   }

   @Override
   public final TaskEditor setSiblings(TaskId previousId, TaskId nextId) {
      this.positionChanged = true;
      this.previousId = previousId;
      this.nextId = nextId;
      return this;
   }

   @Override
   public final TaskEditor setRecurrence(ReminderTime recurrence) {
      this.recurrence = recurrence;
      this.dirty = true;
      return this;
   }
}
