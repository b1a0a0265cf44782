package unnamed;

/**
 * Exposes a fixed 64-byte array through a public static field.
 */
public final class DataBlobHolder {
    // Placeholder: supply the real 64 key bytes here.
    public static final byte[] DATA_BLOB = new byte[64];
}
