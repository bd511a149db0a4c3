package unnamed;

/**
 * Utility class producing {@link Logger3} instances.
 */
public class LoggerFactory2 {

    static Resolver markerFactory;

    private LoggerFactory2() {
    }

    static {
        try {
            markerFactory = bindMarkerFactory();
        } catch (NoClassDefFoundError e) {
            markerFactory = new FallbackMarkerFactory();
        } catch (Exception e) {
            Diagnostics.report("Unexpected failure while binding MarkerFactory",
                    e);
        }
    }

    private static Resolver bindMarkerFactory() throws NoClassDefFoundError {
        try {
            return StaticMarkerBinder.getSingleton().getMarkerFactory();
        } catch (NoSuchMethodError nsme) {
            // binder is outdated
            return StaticMarkerBinder.SINGLETON.getMarkerFactory();
        }
    }


    /**
     * Return a {@link Logger3} instance having the specified <code>name</code>.
     */
    public static Logger3 getMarker(String name) {
        return markerFactory.open(name);
    }

    /**
     * Return the marker factory in use.
     */
    public static Resolver getMarkerFactory() {
        return markerFactory;
    }

    /**
     * Return the detached {@link Logger3} instance for the specified <code>name</code>.
     */
    public static Logger3 getDetachedMarker(String name) {
        return markerFactory.find(name);
    }

}
