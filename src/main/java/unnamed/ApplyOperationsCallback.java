/*
 * Reports a finished batch of task operations to listeners. onSuccess passes the accounts and the
 * task list and task id sets to the listener registry, tagged as data-layer changes. Any runtime
 * exception from that call goes to onError, which hands it to the owner's main-thread handler
 * inside a RethrowRunnable.
 */
package unnamed;

import java.util.Set;

final class ApplyOperationsCallback implements TransactionCallback {
   final TaskRepositoryImpl owner;
   /**
    * These sets are the same objects OperationRunner fills, so they hold whatever the batch
    * gathered by the time onSuccess runs.
    */
   final Set accounts;
   final Set taskListIds;
   final Set taskIds;

   ApplyOperationsCallback(TaskRepositoryImpl owner, Set accounts, Set taskListIds, Set taskIds) {
      this.owner = owner;
      this.accounts = accounts;
      this.taskListIds = taskListIds;
      this.taskIds = taskIds;
   }

   @Override
   public final void onSuccess() {
      try {
         this.owner.listenerRegistry.notifyDataChanged(this.accounts, this.taskListIds, this.taskIds, SyncLayer.DATA_LAYER);
      } catch (RuntimeException e) {
         this.onError(e);
      }
   }

   @Override
   public final void onError(RuntimeException e) {
      // Rethrow on the main thread
      this.owner.mainHandler.post(new RethrowRunnable(this, e));
   }
}
