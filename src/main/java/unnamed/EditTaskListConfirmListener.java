/*
 * Confirm button of the task-list edit dialog. An empty title saves nothing. Otherwise a new list
 * is created, or an existing list is renamed if its title changed. The dialog closes in every
 * case.
 */
package unnamed;

import android.accounts.Account;
import android.view.View;
import android.widget.Toast;

import ch.teamtasks.tasks.MainActivity;

final class EditTaskListConfirmListener implements View.OnClickListener {
	final EditTaskListDialog dialog;

	EditTaskListConfirmListener(EditTaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String title = dialog.editView.getTitle();
		if (title.length() > 0) {
			if (dialog.taskList == null) {
				// An account given to the dialog takes precedence over the one chosen in its
				// spinner.
				Account account = dialog.account == null ? dialog.editView.getSelectedAccount() : dialog.account;
				// A title with this fixed prefix is read as a license code instead of a list name,
				// and no list is created.
				if (title.startsWith("bC0DGpNXFW")) {
					String license = account.name;
					String signedData = title.substring(10);
					// The signature is checked against the account name with every dot removed,
					// e.g. user.name becomes username.
					license = license.replaceAll("\\.", "");
					int messageId;
					if (EditTaskListDialog.verifySignature(license, signedData, EditTaskListDialog.getPublicKey())) {
						((MainActivity)dialog.getActivity()).unlockAds();
						messageId = StringIds.licenseValid;
					} else {
						messageId = StringIds.licenseInvalid;
					}
					Toast.makeText(dialog.getActivity(), messageId, Toast.LENGTH_LONG).show();
				} else {
					TaskOperation operation = dialog.taskStore.newTaskListEditor(account).setTitle(title).toCreateOperation();
					dialog.taskStore.applyOperation(account, operation);
				}
			} else if (!title.equals(dialog.taskList.getTitle())) {
				// An unchanged title skips the update altogether.
				TaskOperation operation = dialog.taskList.newEditor().setTitle(title).toCreateOperation();
				dialog.taskStore.applyOperation(dialog.taskList.getAccount(), operation);
			}
		}

		dialog.dismiss();
	}
}
