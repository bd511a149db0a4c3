package unnamed;

/**
 * How a payment code is meant to be used.
 */
public enum Kind {
    /** Not given in the code. */
    UNDEFINED,
    /** The default kind. */
    FIRST
}
