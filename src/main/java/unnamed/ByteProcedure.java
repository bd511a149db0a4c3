package unnamed;

/**
 * A procedure run on byte values.
 */
public interface ByteProcedure {
}
