package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts setting values with AES (CBC, PKCS5 padding, a random IV stored in front of the cipher
 * text, Base64 without wrapping). The key is derived with PBKDF2 from the package name and the device
 * id, salted with the given bytes; each value carries the package name as a header, which decrypt
 * checks.
 */
public final class SecureStore {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private final SecretKey key;
	private final String header;
	private final SecureRandom random = new SecureRandom();

	public SecureStore(byte[] salt, String packageName, String deviceId) {
		header = packageName + ":";
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 128);
			key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public final String encrypt(String value) {
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal((header + value).getBytes(UTF8));
			byte[] result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public final String decrypt(String value) throws DecryptException {
		try {
			byte[] data = Base64.decode(value, Base64.NO_WRAP);
			if (data.length < 32 || data.length % 16 != 0) {
				throw new DecryptException("not an encrypted value", null);
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
			String plain = new String(cipher.doFinal(data, 16, data.length - 16), UTF8);
			if (!plain.startsWith(header)) {
				throw new DecryptException("value of another store", null);
			}
			return plain.substring(header.length());
		} catch (IllegalArgumentException e) {
			throw new DecryptException("not Base64", e);
		} catch (GeneralSecurityException e) {
			throw new DecryptException("cannot decrypt", e);
		}
	}
}
