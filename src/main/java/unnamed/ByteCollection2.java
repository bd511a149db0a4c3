package unnamed;

/**
 * A procedure run on the entries of a byte-to-double map (forEachEntry, retainEntries).
 */
public interface ByteCollection2 {
}
