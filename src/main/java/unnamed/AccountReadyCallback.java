package unnamed;

import android.accounts.Account;

/**
 * Told by AccountFilter.requestAuthToken once the account's token is stored.
 */
public interface AccountReadyCallback {
    void onAccountReady(Account account);
}
