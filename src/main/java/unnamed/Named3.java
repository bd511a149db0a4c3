package unnamed;

/**
 * Something with a name that a {@link Codec4} filter decides on.
 */
public interface Named3 {

    String getName();
}
