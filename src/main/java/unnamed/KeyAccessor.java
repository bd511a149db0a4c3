package unnamed;

/** The key a successful biometric prompt unlocks; closing it releases the key. */
public interface KeyAccessor extends Value {
    void releaseKey();

    @Override
    default void close() {
        releaseKey();
    }
}
