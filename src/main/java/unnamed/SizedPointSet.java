/*
 * Extends a Projector from Object to Point with a point count.
 */
package unnamed;

public interface SizedPointSet< Point> extends Projector<Object,Point> {
    int pointCount();
}
