package unnamed;

/**
 * How pixels outside an image are read: EXTENDED gives the nearest pixel on the border.
 */
public enum BorderMode {
    EXTENDED
}
