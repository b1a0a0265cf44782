/*
 * Posted by PreferenceRestartListener after a restart; calls updateAllWidgets with the listener's
 * stored context.
 */
package unnamed;

final class DeferredRefreshTask implements Runnable {

    final PreferenceRestartListener owner;

    DeferredRefreshTask(PreferenceRestartListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        WidgetProviderFactory.create().updateAllWidgets(owner.context);
    }
}
