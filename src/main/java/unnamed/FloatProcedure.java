package unnamed;

/**
 * A procedure run on the values of a {@link ByteFloatMap2} (forEachValue); the map's callers hand it
 * on to the map, they call none of its members.
 */
public interface FloatProcedure {
}
