package unnamed;

/**
 * Receives the entries of a long-to-int map (forEach).
 */
public interface EntryConsumer {
}
