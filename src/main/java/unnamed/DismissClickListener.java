/*
 * Click listener that dismisses the NotSyncedDialog it was constructed with, on every click.
 */
package unnamed;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final NotSyncedDialog dialog;

    DismissClickListener(NotSyncedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
