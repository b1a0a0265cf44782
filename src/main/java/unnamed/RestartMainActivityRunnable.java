/*
 * Replaces the start activity with MainActivity without animation, carrying over the original
 * intent's extras and action. finish and overridePendingTransition(0, 0) come first, so the
 * closing activity shows no transition either.
 */
package unnamed;

import android.content.Intent;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.StartActivity;

public final class RestartMainActivityRunnable implements Runnable {
	final StartActivity activity;

	public RestartMainActivityRunnable(StartActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void run() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
        Intent i = new Intent(activity, MainActivity.class);
        i.putExtras(activity.getIntent());
        i.setAction(activity.getIntent().getAction());
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(i);
    }
}
