/*
 * Editor for one task list whose edits become TaskOperation objects; setTitle returns the editor
 * for chaining.
 */
package unnamed;

import java.util.List;

public interface TaskListEditor {
   TaskListEditor setTitle(String title);

   TaskOperation toCreateOperation();

   TaskOperation toDeleteOperation();

   TaskOperation indentTasks(List<Task> tasks, boolean indent);

   TaskOperation toClearCompletedOperation();
}
