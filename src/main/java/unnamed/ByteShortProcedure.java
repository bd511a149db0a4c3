package unnamed;

/**
 * A test run on short values; traversals that take it stop at the first false.
 */
public interface ByteShortProcedure {
    boolean execute(short value);
}
