package unnamed;

/**
 * How a screen is shown.
 */
public enum Mode {
    DEFAULT,
    CANCELABLE,
    FULL_SCREEN,
    SECOND
}
