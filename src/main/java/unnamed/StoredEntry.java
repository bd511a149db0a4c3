package unnamed;

/** An entry kept in the token store. */
public interface StoredEntry {
}
