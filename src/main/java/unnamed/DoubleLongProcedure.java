package unnamed;

/**
 * A procedure run on the entries of a double-to-long map.
 */
public interface DoubleLongProcedure {
}
