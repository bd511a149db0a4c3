/*
 * Holds two 2D points and one 3D point in public mutable fields. The no-argument constructor gives
 * each field a new point, while the other constructor stores the given references.
 */
package unnamed;

public class StateBundle {
    public DoublePoint2D first = new DoublePoint2D();
    public DoublePoint2D second = new DoublePoint2D();
    public DoublePoint3D config;

    public StateBundle() {
        config = new DoublePoint3D();
    }

    public StateBundle(DoublePoint2D first, DoublePoint2D second, DoublePoint3D config) {
        new DoublePoint3D();
        this.first = first;
        this.second = second;
        this.config = config;
    }
}
