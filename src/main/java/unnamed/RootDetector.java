package unnamed;

/**
 * Root detection results, as the token SDK's provider reports them.
 */
public final class RootDetector {

    private RootDetector() {
    }

    /** Whether the device was found rooted. */
    public enum RootStatus {
        NOT_ROOTED,
        ROOTED
    }
}
