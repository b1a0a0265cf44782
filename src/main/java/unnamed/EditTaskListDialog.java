/*
 * Dialog for creating a task list or editing an existing one, built from an EditTaskListView
 * inside the shared DialogView frame. onCreate gets the task service and account storage from a
 * ServiceLocator and, when a list id is passed, loads that list. onCreateView then chooses the
 * title text and whether the account spinner is shown, and onResume posts a runnable that shows
 * the keyboard. The cancel and confirm listeners receive this fragment and use its package-visible
 * fields. Two static helpers load an embedded RSA public key and check a Base64 SHA1withRSA
 * signature against such a key.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.view.widget.EditTaskListView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class EditTaskListDialog extends SherlockDialogFragment {
	ServiceLocator appComponent;
	TaskRepository taskStore;
	private AccountFilter accountFilter;

	Account account;
	EditTaskListView editView;
	TaskList taskList;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		appComponent = new ServiceLocator(getActivity().getApplicationContext());
		taskStore = appComponent.getTaskService();
		accountFilter = appComponent.getSecureStorage();

		// Both arguments may be absent. A null list id leaves taskList null, which puts the dialog
		// into new-list mode below.
		TaskListId listId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskListId");
		this.account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

		if (listId != null) {
			taskList = taskStore.getTaskList(listId);
		}

		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;

		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// editView is assigned in onCreateView, which runs before onResume, so it is set by the
		// time this runs.
		editView.post(new ForceShowKeyboardRunnable(this));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		editView = (EditTaskListView) getActivity().getLayoutInflater().inflate(LayoutIds.editTaskListLayout, null);
		editView.setTitle(taskList == null ? "" : taskList.getTitle());
		// The account spinner is offered only for a new list when no account was passed in; in
		// every other case it is hidden.
		if (taskList == null && account == null)
			editView.setAccounts(accountFilter);
		else
			editView.hideAccountSpinner();

		final DialogView view = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		view.setTitle(taskList == null ? StringIds.newTaskListTitle : StringIds.editTaskListTitle);
		view.addContentView(editView);
		view.setNegativeButton(StringIds.cancel, new EditTaskListCancelListener(this));
		view.setPositiveButton(getString(StringIds.ok), new EditTaskListConfirmListener(this));

		return view;
	}

	/**
	 * Decodes the embedded Base64 bytes as an X.509-encoded RSA public key. If the algorithm or
	 * key spec is rejected, it prints the stack trace and returns null.
	 */
	static PublicKey getPublicKey() {
		byte[] buffer = Base64.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOPzkKD6XUfd1wuh3wUD9EeESuG67r4NVbAoGYalGapHYABl5G2cojkQVuSTgpIm2AquvsgIxucICgc7YS8SjGsCAwEAAQ==", Base64.DEFAULT);
		KeyFactory keyFactor;
		try {
			keyFactor = KeyFactory.getInstance("RSA");
			return keyFactor.generatePublic(new X509EncodedKeySpec(buffer));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return null;
	}

	static boolean verifySignature(String unsignedData, String signedData, PublicKey publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			// getBytes uses the platform default charset, so the bytes being verified depend on
			// that charset.
			signature.update(unsignedData.getBytes());
			// Returns true only when the Base64-decoded signature matches the data. Each of the
			// three caught security exceptions prints its trace and leads to false.
			return signature.verify(Base64.decode(signedData, Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		return false;
	}
}
