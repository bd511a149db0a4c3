package unnamed;

/**
 * A procedure that an {@link os8} map's callers hand on to the map; they call none of its members.
 */
public interface y09 {
}
