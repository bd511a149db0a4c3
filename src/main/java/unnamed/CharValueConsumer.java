package unnamed;

/**
 * Maps an entry's value to the value that replaces it (replaceAll, putAllEntries).
 */
public interface CharValueConsumer<V, R> {
}
