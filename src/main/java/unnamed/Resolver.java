/*
 * Declares lookup, membership, open and existence operations for SLF4J Markers, each keyed by a
 * specification string.
 */
package unnamed;

import org.slf4j.Marker;
public interface Resolver {
    Marker find(String specification);

    boolean contains(String specification);

    Marker open(String specification);

    boolean exists(String specification);
}
