package unnamed;

/**
 * A procedure handed to the byte-valued maps' traversals (forEach, forEachEntry, forEachValue).
 */
public interface Consumer2 {
}
