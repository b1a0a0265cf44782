package unnamed;

import ch.teamtasks.tasks.preferences.DonateFragment;

/**
 * Purchase finished: a bought item is added to the inventory and the cards are rebuilt, so its
 * card shows as bought. Failed or cancelled purchases change nothing.
 */
public final class PurchaseFinishedHandler implements OnIabPurchaseFinishedListener {
    final DonateFragment fragment;

    public PurchaseFinishedHandler(DonateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Inventory.Purchase purchase) {
        if (result.isFailure()) {
            return;
        }
        DonateFragment.getDonateManager(fragment).getInventory().purchaseMap.put(purchase.sku, purchase);
        TaskCardPagerAdapter adapter = DonateFragment.getAdapter(fragment);
        if (fragment.isAdded() && adapter != null) {
            adapter.items = DonateFragment.buildDonateItemsOf(fragment);
            adapter.notifyDataSetChanged();
        }
    }
}
