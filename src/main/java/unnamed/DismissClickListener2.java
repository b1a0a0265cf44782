package unnamed;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
	final EditTaskListDialog dialog;

	DismissClickListener2(EditTaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
