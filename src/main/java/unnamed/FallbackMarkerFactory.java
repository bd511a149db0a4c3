package unnamed;

/**
 * The marker factory used when no marker binder can be loaded: the basic one.
 */
public class FallbackMarkerFactory extends BasicMarkerFactory {
}
