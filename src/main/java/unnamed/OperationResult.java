/*
 * Names the task lists and tasks that one operation touched; OperationRunner adds both sets into
 * the batch totals that listeners receive.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

public final class OperationResult {
   public final Set<TaskListId> taskListIds;
   public final Set<TaskId> taskIds;

   public OperationResult(Set<TaskListId> taskListIds, Set<TaskId> taskIds) {
      this.taskListIds = taskListIds;
      this.taskIds = taskIds;
   }
}
