/*
 * Opens the soft keyboard for the title field of an add-task screen with an implicit request, once
 * the posted delay has passed.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
	final AddTaskFragment fragment;

	ShowKeyboardRunnable(AddTaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.appContainer.getInputMethodManager().showSoftInput(fragment.detailView.getTitleEdit(), InputMethodManager.SHOW_IMPLICIT);
	}
}
