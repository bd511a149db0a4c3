package unnamed;

/**
 * A procedure run on the entries of a {@link ByteFloatMap2} (forEachEntry, wd); the map's callers
 * hand it on to the map, they call none of its members.
 */
public interface ByteFloatProcedure {
}
