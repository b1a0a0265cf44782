package unnamed;

final class CheckSyncFailureRunnable implements Runnable {
  final TaskListFragment fragment;

  CheckSyncFailureRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    // Failure shows only when the account is still not synced and no sync is running or queued.
    if(!fragment.syncStatusStore.isSynced(fragment.account) && !fragment.syncStatusStore.isSyncing(fragment.account) &&
        !SyncScheduler.isSyncPending(fragment.account)) {
      fragment.listsView.setState(ListState.SyncFailed);
    }
  }
}
