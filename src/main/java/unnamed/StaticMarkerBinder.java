package unnamed;

/**
 * Provides the marker factory implementation.
 */
public class StaticMarkerBinder implements MarkerBinderProvider {

    /**
     * The unique instance of this class.
     */
    public static final StaticMarkerBinder b = new StaticMarkerBinder();

    /**
     * Built once per binder; since only b exists, every call to a() hands out this same factory.
     */
    final Resolver a = new BasicMarkerFactory();

    private StaticMarkerBinder() {
    }

    /**
     * Currently this method always returns an instance of
     * {@link BasicMarkerFactory}.
     */
    @Override
    public Resolver a() {
        return a;
    }

    /**
     * Currently, this method returns the class name of
     * {@link BasicMarkerFactory}.
     */
    @Override
    public String b() {
        return BasicMarkerFactory.class.getName();
    }
}
