/*
 * Forces the soft keyboard open on the edit dialog's title field, using the dialog's input method
 * manager.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

final class ForceShowKeyboardRunnable implements Runnable {
	final EditTaskListDialog dialog;

	ForceShowKeyboardRunnable(EditTaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.appComponent.getInputMethodManager().showSoftInput(dialog.editView.getEditText(), InputMethodManager.SHOW_FORCED);
	}
}
