package unnamed;

/**
 * An entry test of a {@link FloatLongMap} (containsEntry, removeEntry); its callers hand it on to the
 * map and call none of its members.
 */
public interface FloatLongEntry {
}
