package unnamed;

import org.slf4j.Marker;

/**
 * Marker factory: named markers kept once each (SLF4J's basic markers), or detached ones.
 */
public class BasicMarkerFactory implements Resolver {

    private final org.slf4j.helpers.BasicMarkerFactory markers = new org.slf4j.helpers.BasicMarkerFactory();

    /** A new marker of this name that the factory does not keep. */
    @Override
    public Marker find(String name) {
        return markers.getDetachedMarker(name);
    }

    @Override
    public boolean contains(String name) {
        return markers.exists(name);
    }

    /** The marker of this name, made on first use. */
    @Override
    public Marker open(String name) {
        return markers.getMarker(name);
    }

    @Override
    public boolean exists(String name) {
        return markers.exists(name);
    }
}
