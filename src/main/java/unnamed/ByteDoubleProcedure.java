package unnamed;

/**
 * A procedure handed to the double-valued maps' and lists' traversals (forEach, forEachEntry).
 */
public interface ByteDoubleProcedure {
}
