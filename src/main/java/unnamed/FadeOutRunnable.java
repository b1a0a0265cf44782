package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.DonateView;

/**
 * Runs when the progress bar has faded out and removes it from the layout.
 */
public final class FadeOutRunnable implements Runnable {
    final DonateView view;

    public FadeOutRunnable(DonateView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        DonateView.getProgressBar(view).setVisibility(View.GONE);
    }
}
