package unnamed;

/**
 * Reuse of scratch matrices.
 */
final class InstanceUtil {

    private InstanceUtil() {
    }

    /** The scratch matrix if there is one, else a new matrix like {@code like}. */
    static <T extends Resettable2> T reuseOrNew(T scratch, T like) {
        return scratch != null ? scratch : like.createLike();
    }
}
