package unnamed;

/**
 * A stored token as its fingerprint and multi-authentication settings see it. A fingerprint key is
 * bound by storing the PIN under it; multi-authentication mode is turned on by storing the PIN
 * itself. The callers' names for these ({@link #hasFingerprint}, {@link #bindFingerprint},
 * {@link #unbindFingerprint}, {@link #isSealed}, {@link #enableMultiAuth}) hand on to the store's
 * own operations.
 */
public interface EntryStore {

    /** Whether a value is stored under the key. */
    boolean contains(Key2 key) throws CodedException2;

    /** Stores the value under the key. */
    void put(Key2 key, Value value) throws CodedException2;

    /** Removes the value stored under the key. */
    void remove(Key2 key) throws CodedException2;

    /** Turns multi-authentication mode on, protected by the PIN. */
    void store(Node2 pin) throws CodedException2;

    /** Whether multi-authentication mode is on. */
    boolean isReadable() throws CodedException2;

    /** Whether the fingerprint key is bound to this token. */
    default boolean hasFingerprint(FingerprintKey key) throws CodedException2 {
        return contains(key);
    }

    /** Binds the fingerprint key to this token, authorised by the PIN. */
    default void bindFingerprint(FingerprintKey key, Node2 pin) throws CodedException2 {
        put(key, pin);
    }

    default void unbindFingerprint(FingerprintKey key) throws CodedException2 {
        remove(key);
    }

    default boolean isSealed() throws CodedException2 {
        return isReadable();
    }

    default void enableMultiAuth(Node2 pin) throws CodedException2 {
        store(pin);
    }
}
