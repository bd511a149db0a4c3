package unnamed;

import org.slf4j.Marker;
import org.slf4j.helpers.Util;
/**
 * Utility class producing {@link Marker} instances.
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
            Util.report("Unexpected failure while binding MarkerFactory",
                    e);
        }
    }

    private static Resolver bindMarkerFactory() throws NoClassDefFoundError {
        try {
            return StaticMarkerBinder.b.a();
        } catch (NoSuchMethodError nsme) {
            // binder is outdated
            return StaticMarkerBinder.b.a();
        }
    }


    /**
     * Return a {@link Marker} instance having the specified <code>name</code>.
     */
    public static Marker getMarker(String name) {
        return markerFactory.open(name);
    }

    /**
     * Return the marker factory in use.
     */
    public static Resolver getMarkerFactory() {
        return markerFactory;
    }

    /**
     * Return the detached {@link Marker} instance for the specified <code>name</code>.
     */
    public static Marker getDetachedMarker(String name) {
        return markerFactory.find(name);
    }

}
