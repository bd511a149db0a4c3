package unnamed;

/**
 * Rejects null arguments.
 */
public final class NullChecker {
    private NullChecker() {
    }

    /** Throws NullPointerException when value is null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
