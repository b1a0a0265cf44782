/*
 * Applies a batch of task operations in list order against one database. It merges each result's
 * list ids and task ids into two sets shared with ApplyOperationsCallback.
 */
package unnamed;

import java.util.List;
import java.util.Set;

final class OperationRunner implements Runnable {
   final TaskRepositoryImpl owner;
   final List operations;
   final TaskDatabase dataStore;
   final Set taskListIds;
   final Set taskIds;

   OperationRunner(TaskRepositoryImpl owner, List operations, TaskDatabase dataStore, Set taskListIds, Set taskIds) {
      this.owner = owner;
      this.operations = operations;
      this.dataStore = dataStore;
      this.taskListIds = taskListIds;
      this.taskIds = taskIds;
   }

   @Override
   public final void run() {
      // One clock serves the whole batch, so every operation draws its timestamps from the same
      // source.
      MonotonicClock clock = new MonotonicClock();
      for (TaskOperation operation : (List<TaskOperation>) this.operations) {
         OperationResult result = operation.apply(this.dataStore, clock);
         this.taskListIds.addAll(result.taskListIds);
         this.taskIds.addAll(result.taskIds);
      }
   }
}
