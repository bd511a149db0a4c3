package unnamed;

/**
 * A test run on the char-short entries of a map (forEachEntry, retainEntries); its callers hand it
 * on to the map and call none of its members.
 */
public interface CharShortProcedure {
}
