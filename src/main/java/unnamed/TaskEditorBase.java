/*
 * Holds the editable task fields that the setters fill and subclasses read when building tasks or
 * operations. accountName and taskListId are fixed at construction; every other field starts null
 * or false until a setter runs.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

/**
 * Shared editor state. Content setters set dirty; setPosition sets positionChanged instead, so
 * position changes are tracked apart from content changes.
 */
public abstract class TaskEditorBase implements TaskEditor {
   protected final String accountName;
   Date snoozedUntil;
   Date dueDate;
   String title;
   String notes;
   Date completionDate;
   boolean hidden;
   /**
    * Nothing here clears dirty; it only records that some content setter ran since construction.
    */
   boolean dirty = false;
   protected final TaskListId taskListId;
   TaskId parentId;
   TaskId previousId;
   boolean positionChanged = false;
   ReminderTime reminder;
   String threadId;
   String emailDescription;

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
      // A second call keeps the first completion date and leaves dirty alone, so repeated calls
      // change nothing.
      if(this.completionDate == null) {
         // This does not set the hidden flag.
         this.completionDate = new Date();
         this.dirty = true;
      }

      return this;
   }

   @Override
   public final TaskEditor markIncomplete() {
      // Unlike markCompleted, this always sets dirty, even for a task that is already open, and it
      // also clears hidden.
      this.completionDate = null;
      this.hidden = false;
      this.dirty = true;
      return this;
   }

   @Override
   public final TaskEditor setDueDate(Date dueDate) {
      this.dueDate = dueDate;
      this.dirty = true;
      return this;
   }

   @Override
   public final TaskEditor setPosition(TaskId parentId, TaskId previousId) {
      // positionChanged turns true even when the ids match the current ones, and null ids are
      // stored as given.
      this.positionChanged = true;
      this.parentId = parentId;
      this.previousId = previousId;
      return this;
   }

   @Override
   public final TaskEditor setReminder(ReminderTime reminder) {
      this.reminder = reminder;
      this.dirty = true;
      return this;
   }
}
