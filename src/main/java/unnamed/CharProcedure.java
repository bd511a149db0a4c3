package unnamed;

/**
 * A procedure handed to the maps' traversals (forEachEntry, forEach, transformValues).
 */
public interface CharProcedure {
}
