package unnamed;

/**
 * A condition on the entries of an int-to-short map (removeAllEntries, retainAllEntries).
 */
public interface EntryPredicate {
}
