package unnamed;

/**
 * Told by AccountFilter.requestAuthToken when no token was obtained.
 */
public interface AuthTokenCallback {
    void onAuthTokenFailed();
}
