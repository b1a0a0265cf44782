/*
 * Edits a task that is not stored yet. The id stays -1 until allocateId draws one from the
 * IdGenerator. buildTask then gives a TaskImpl with that id, or with a null id before allocation,
 * and toCreateOperation passes the same value so the insert uses it. Delete and move always throw,
 * since there is no stored task to act on.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

public final class NewTaskEditor extends TaskEditorBase {
   private final IdGenerator idGenerator;
   private long taskId = -1L;

   public NewTaskEditor(TaskListId taskListId, Account account, IdGenerator idGenerator) {
      super(taskListId, account.name);
      this.idGenerator = idGenerator;
   }

   @Override
   public final TaskOperation toCreateOperation() {
      // Passing -1 lets the database choose the id on insert.
      return new CreateTaskOperation(this.taskListId, this.title, this.notes, this.completionDate, this.hidden, this.dueDate, this.parentId, this.previousId, this.taskId, this.reminder);
   }

   @Override
   public final TaskOperation toDeleteOperation() {
      throw new UnsupportedOperationException("Cannot delete non-existing task");
   }

   @Override
   public final void allocateId() {
      this.taskId = this.idGenerator.nextId();
   }

   @Override
   public final Task buildTask() {
      TaskImpl.TaskIdImpl id;
      if(this.taskId != -1L) {
         id = new TaskImpl.TaskIdImpl(this.taskId);
      } else {
         id = null;
      }

      return new TaskImpl(this.taskListId, id, this.title, this.notes, this.completionDate, this.hidden, this.dueDate, this.accountName, this.reminder, null, null, null);
   }

   @Override
   public final TaskOperation toMoveOperation(TaskListId taskListId) {
      throw new UnsupportedOperationException("Cannot move non-existing task.");
   }
}
