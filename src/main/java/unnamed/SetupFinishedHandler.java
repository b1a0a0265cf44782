package unnamed;

import com.google.common.collect.Lists;

import ch.teamtasks.tasks.preferences.DonateManager;

/**
 * Billing setup finished: a failure is recorded on the manager, a success starts the inventory
 * query for the donation SKUs.
 */
public final class SetupFinishedHandler implements OnIabSetupFinishedListener {
    final DonateManager manager;

    public SetupFinishedHandler(DonateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        IabHelper helper = DonateManager.getHelperOf(manager);
        if (result.isFailure()) {
            helper.logError("Problem setting up in-app billing: " + result);
            DonateManager.notifySetupFailed(manager);
            return;
        }
        helper.queryInventoryAsync(Lists.newArrayList(DonateManager.donateSkus), DonateManager.getQueryListener(manager));
    }
}
