package unnamed;

/**
 * An action run on the entries of a {@link FloatLongMap} (forEachEntry); its callers hand it on to
 * the map and call none of its members.
 */
public interface FloatLongConsumer {
}
