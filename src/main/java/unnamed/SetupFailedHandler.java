package unnamed;

import ch.teamtasks.tasks.preferences.DonateFragment;
import ch.teamtasks.tasks.preferences.DonateManager;

/**
 * Billing setup failed: the fragment closes and opens the website.
 */
public final class SetupFailedHandler implements DonateManager.OnSetupFailedListener {
    final DonateFragment fragment;

    public SetupFailedHandler(DonateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSetupFailed() {
        DonateFragment.notifySetupFailed(fragment);
    }
}
