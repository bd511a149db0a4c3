package unnamed;

/**
 * A stage whose results are a series of points.
 */
public interface PointSeries {
    /** The location of point index. */
    Point5 getPoint(int index);

    /** The number of points. */
    int getCount();
}
