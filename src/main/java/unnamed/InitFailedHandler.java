package unnamed;

import ch.teamtasks.tasks.preferences.DonateFragment;
import ch.teamtasks.tasks.preferences.DonateManager;

/**
 * The inventory query failed: the fragment closes with its message.
 */
public final class InitFailedHandler implements DonateManager.OnInitializationFailedListener {
    final DonateFragment fragment;

    public InitFailedHandler(DonateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onInitializationFailed() {
        DonateFragment.notifyInitFailed(fragment);
    }
}
