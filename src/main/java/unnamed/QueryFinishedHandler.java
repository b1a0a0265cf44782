package unnamed;

import ch.teamtasks.tasks.preferences.DonateManager;

/**
 * Inventory query finished: keeps the inventory and marks the manager initialized, or marks the
 * initialization failed.
 */
public final class QueryFinishedHandler implements OnQueryInventoryFinishedListener {
    final DonateManager manager;

    public QueryFinishedHandler(DonateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            DonateManager.getHelperOf(manager).logError("Failed to query inventory: " + result);
            DonateManager.notifyInitFailed(manager);
            return;
        }
        DonateManager.setInventory(manager, inventory);
        DonateManager.notifyInitialized(manager);
    }
}
