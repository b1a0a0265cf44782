package unnamed;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * What AccountFilter takes from the Context: the AccountManager, and the AES key its tokens are
 * encrypted with, made once and kept in a private preferences file.
 */
public final class SecureKeyStore {
    final AccountManager accountManager;
    private final SharedPreferences store;

    public SecureKeyStore(Context context) {
        this.accountManager = AccountManager.get(context);
        this.store = context.getSharedPreferences("secure_key", Context.MODE_PRIVATE);
    }

    final synchronized SecretKey getKey() throws GeneralSecurityException {
        String encoded = store.getString("key", null);
        if (encoded == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            encoded = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            store.edit().putString("key", encoded).commit();
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }
}
