package unnamed;

/**
 * Defaults of the blocked decompositions.
 */
public final class Defaults {

    /** The side of the square blocks a matrix is laid out in when no block length is given. */
    public static final int DEFAULT_SIZE = 60;

    private Defaults() {
    }
}
