package unnamed;

/**
 * A procedure run on the entries of a long-to-byte map.
 */
public interface LongByteProcedure {
}
