package unnamed;

/**
 * Outcome code of a key operation or a resource lookup.
 */
public enum Status2 {
    OK, CODE_0, CODE_10, CODE_11, CODE_12, CODE_13, CODE_14, DEFAULT, UNDEFINED
}
