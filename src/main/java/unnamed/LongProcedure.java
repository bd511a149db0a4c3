package unnamed;

/**
 * A procedure run on long keys (forEachKey).
 */
public interface LongProcedure {
}
