package unnamed;

/**
 * Thrown by {@link SecureStore#decrypt(String)} for a value it cannot read.
 */
public final class DecryptException extends Exception {
	public DecryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
