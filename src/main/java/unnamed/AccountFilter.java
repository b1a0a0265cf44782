package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * The device's "com.google" accounts and their auth tokens for the remote tasks service. A token
 * is kept in the preferences ("auth_token" + account name), encrypted with the given block cipher
 * under a fresh IV, which is stored in front of the encrypted token.
 */
public final class AccountFilter {
    public static final String AUTH_TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/tasks";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    final SecureKeyStore keyStore;
    final SharedPreferences prefs;
    final Cipher cipher;

    public AccountFilter(SecureKeyStore keyStore, SharedPreferences prefs, Cipher cipher) {
        this.keyStore = keyStore;
        this.prefs = prefs;
        this.cipher = cipher;
    }

    public final Account[] getAccounts() {
        return keyStore.accountManager.getAccountsByType("com.google");
    }

    public final boolean isAuthorized(Account account) {
        return prefs.contains("auth_token" + account.name);
    }

    /** Only authorized accounts are offered, e.g. for a new list. */
    public final boolean accepts(Account account) {
        return isAuthorized(account);
    }

    public final boolean isSyncEnabled(Account account) {
        return ContentResolver.getSyncAutomatically(account, "ch.teamtasks.tasks");
    }

    /**
     * Asks the AccountManager for a token (it may show the grant screen over the activity), stores
     * it and tells readyCallback; failedCallback hears of any failure.
     */
    public final void requestAuthToken(final Account account, Activity activity, final AccountReadyCallback readyCallback, final AuthTokenCallback failedCallback) {
        keyStore.accountManager.getAuthToken(account, AUTH_TOKEN_TYPE, null, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                String token = null;
                try {
                    token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                } catch (OperationCanceledException e) {
                } catch (AuthenticatorException e) {
                } catch (IOException e) {
                }
                if (token != null && storeAuthToken(account, token)) {
                    readyCallback.onAccountReady(account);
                } else {
                    failedCallback.onAuthTokenFailed();
                }
            }
        }, null);
    }

    /**
     * The stored token, or else one from the AccountManager (then stored); null when there is none.
     */
    public final synchronized String getAuthToken(Account account) throws IOException {
        String encrypted = prefs.getString("auth_token" + account.name, null);
        if (encrypted != null) {
            try {
                byte[] stored = Base64.decode(encrypted, Base64.NO_WRAP);
                int ivLength = cipher.getBlockSize();
                cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(), new IvParameterSpec(stored, 0, ivLength));
                return new String(cipher.doFinal(stored, ivLength, stored.length - ivLength), UTF8);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        try {
            String token = keyStore.accountManager.blockingGetAuthToken(account, AUTH_TOKEN_TYPE, true);
            return token != null && storeAuthToken(account, token) ? token : null;
        } catch (OperationCanceledException e) {
            return null;
        } catch (AuthenticatorException e) {
            return null;
        }
    }

    /** Drops a token the service refused, here and in the AccountManager. */
    public final synchronized void invalidateAuthToken(Account account, String token) {
        keyStore.accountManager.invalidateAuthToken("com.google", token);
        prefs.edit().remove("auth_token" + account.name).commit();
    }

    final synchronized boolean storeAuthToken(Account account, String token) {
        try {
            // The cipher picks a random IV for each token.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey());
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(token.getBytes(UTF8));
            byte[] stored = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            return prefs.edit().putString("auth_token" + account.name, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
