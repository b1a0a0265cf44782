package unnamed;

import java.io.IOException;

// A single call against the remote API.
interface RemoteCall<T> {
    /**
     * Implementations may declare only IOException or its subtypes, such as
     * GoogleJsonResponseException.
     */
    T call() throws IOException;
}
