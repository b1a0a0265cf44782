package unnamed;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable2 implements Runnable {
	final EditTaskListDialog dialog;

	ShowKeyboardRunnable2(EditTaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.appComponent.getInputMethodManager().showSoftInput(dialog.editView.getEditText(), InputMethodManager.SHOW_FORCED);
	}
}
