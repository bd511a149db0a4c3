package unnamed;

/**
 * Shared numeric constants.
 */
public final class IndexUtil {

    private IndexUtil() {
    }

    /** Machine epsilon of float: the gap between 1 and the next larger float. */
    public static final float EPSILON = Math.ulp(1.0f);
}
