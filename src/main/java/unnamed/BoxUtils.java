/*
 * Integer box tests that compare corner coordinates axis by axis: enclosure, point containment and
 * overlap.
 */
package unnamed;

public class BoxUtils {
    // True when b1 fully encloses b2.
    public static boolean intersects(Box b1, Box b2) {
        return b1.min.x <= b2.min.x
                && b1.max.x >= b2.max.x
                && b1.min.y <= b2.min.y
                && b1.max.y >= b2.max.y
                && b1.min.z <= b2.min.z
                && b1.max.z >= b2.max.z;
    }

    /**
     * Max bounds are exclusive: a box from (0,0,0) to (2,2,2) contains (1,1,1) but not (2,0,0).
     */
    public static boolean contains(Box b, GridPoint3 c) {
        return b.min.x <= c.x && c.x < b.max.x && b.min.y <= c.y && c.y < b.max.y && b.min.z <= c.z && c.z < b.max.z;
    }

    protected static boolean overlaps1d(int s1, int e1, int s2, int e2) {
        return s1 <= e1 ? e1 < s2 : s1 < e2;
    }

    /**
     * True only when the one-axis test holds on all three axes.
     */
    public static boolean overlaps(Box a, Box b) {
        return overlaps1d(a.min.x, b.min.x, a.max.x, b.max.x)
                && overlaps1d(a.min.y, b.min.y, a.max.y, b.max.y)
                && overlaps1d(a.min.z, b.min.z, a.max.z, b.max.z);
    }
}
