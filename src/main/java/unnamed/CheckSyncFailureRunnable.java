package unnamed;

final class CheckSyncFailureRunnable implements Runnable {
  final TaskListFragment fragment;

  CheckSyncFailureRunnable(TaskListFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    // Failure shows only when no sync is running or queued for the account.
    if(!fragment.syncStatusStore.isSyncing(fragment.account) &&
        !SyncScheduler.isSyncPending(fragment.account)) {
      fragment.listsView.setState(ListState.SyncFailed);
    }
  }
}
