/*
 * Reads the checked radio button of the welcome view's account group and passes the Account stored
 * as its tag to the callback.
 */
package unnamed;

import android.accounts.Account;
import android.view.View;
import android.widget.RadioGroup;

import ch.teamtasks.tasks.view.widget.WelcomeView;

/**
 * Hands the account of the checked radio button (its tag) to the callback.
 */
public final class ContinueClickListener implements View.OnClickListener {
	final WelcomeView view;
	final ContinueCallback callback;

	public ContinueClickListener(WelcomeView view, ContinueCallback callback) {
		this.view = view;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		RadioGroup group = WelcomeView.getAccountGroup(view);
		View checked = group.findViewById(group.getCheckedRadioButtonId());
		// With no button checked, the id is -1, findViewById finds no view, and the click does
		// nothing.
		if (checked != null) {
			callback.onAccountSelected((Account) checked.getTag());
		}
	}
}
