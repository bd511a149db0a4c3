package unnamed;

/**
 * A stored token as its fingerprint and multi-authentication settings see it: whether a
 * fingerprint key is bound to it, binding and unbinding one, and sealing it for multi-authentication.
 */
public interface EntryStore {

    /** Whether the fingerprint key is bound to this token. */
    boolean hasFingerprint(FingerprintKey key) throws CodedException2;

    /** Binds the fingerprint key to this token, authorised by the PIN. */
    void bindFingerprint(FingerprintKey key, Node2 pin) throws CodedException2;

    void unbindFingerprint(FingerprintKey key) throws CodedException2;

    /** Whether multi-authentication mode is on. */
    boolean isSealed() throws CodedException2;

    /** Turns multi-authentication mode on, authorised by the PIN. */
    void enableMultiAuth(Node2 pin) throws CodedException2;
}
