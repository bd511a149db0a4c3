package unnamed;

/**
 * Angles of directions, in radians.
 */
public class Angles {

    /** The distance between two directions along the circle, 0 to pi. */
    public static double distance(double a, double b) {
        double d = Math.abs(a - b) % (2 * Math.PI);
        return Math.min(d, 2 * Math.PI - d);
    }
}
