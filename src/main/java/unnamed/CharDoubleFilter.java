package unnamed;

/**
 * A test run on char values; traversals that take it stop at the first false.
 */
public interface CharDoubleFilter {
    boolean test(char value);
}
