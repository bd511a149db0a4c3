package unnamed;

/**
 * An action run on the entries of a {@link CharFloatMap} (forEachEntry); its callers hand it on to
 * the map and call none of its members.
 */
public interface CharFloatConsumer {
}
