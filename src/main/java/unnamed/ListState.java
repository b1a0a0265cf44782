package unnamed;

/**
 * What TaskListsView shows: the list pager, the syncing view or the sync-failed view.
 */
public enum ListState {
    TaskList, SyncContainer, SyncFailed
}
