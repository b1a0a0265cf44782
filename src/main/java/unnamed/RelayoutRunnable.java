/*
 * Runs after layout and asks the dialog to relayout only when the picker's actual height differs
 * from the height measured beforehand.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.DialogView;

final class RelayoutRunnable implements Runnable {
	final DatePickerDialogFragment owner;
	final int height;
	final DialogView dialog;

	RelayoutRunnable(DatePickerDialogFragment owner, int height, DialogView dialog) {
		this.owner = owner;
		this.height = height;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (owner.datePicker.getHeight() != height) {
			dialog.relayout();
		}
	}
}
