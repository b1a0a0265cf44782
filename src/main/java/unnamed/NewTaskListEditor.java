/*
 * Edits a task list that does not exist yet, and only toCreateOperation works. It builds a
 * CreateTaskListOperation from the account name and the title set through setTitle; the title
 * stays null if never set. Delete, indent and clear-completed always throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.List;

public final class NewTaskListEditor extends TaskListEditorBase {
   private final String accountName;

   public NewTaskListEditor(String accountName) {
      this.accountName = accountName;
   }

   @Override
   public final TaskOperation toCreateOperation() {
      return new CreateTaskListOperation(this.accountName, this.title);
   }

   @Override
   public final TaskOperation toDeleteOperation() {
      throw new UnsupportedOperationException("Cannot delete non-existing task list");
   }

   @Override
   public final TaskOperation indentTasks(List<Task> tasks, boolean indent) {
      throw new UnsupportedOperationException("Cannot indent tasks on non-existing task list");
   }

   @Override
   public final TaskOperation toClearCompletedOperation() {
      throw new UnsupportedOperationException();
   }
}
