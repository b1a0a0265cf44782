package unnamed;

import android.accounts.Account;

/**
 * Told which account the user checked on the welcome screen when Continue is pressed.
 */
public interface ContinueCallback {
	void onAccountSelected(Account account);
}
