/*
 * Relays the donate manager's initialized callback to the one fragment given at construction, by
 * passing it to DonateFragment's static notifyInitialized.
 */
package unnamed;

import ch.teamtasks.tasks.preferences.DonateFragment;
import ch.teamtasks.tasks.preferences.DonateManager;

/**
 * The inventory is loaded: the fragment shows the cards.
 */
public final class InitializedHandler implements DonateManager.OnInitializedListener {
    final DonateFragment fragment;

    public InitializedHandler(DonateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onInitialized() {
        DonateFragment.notifyInitialized(fragment);
    }
}
