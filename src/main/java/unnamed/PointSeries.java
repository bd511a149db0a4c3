package unnamed;

/**
 * A stage whose results are a series of points.
 */
public interface PointSeries {
    /** The location of point index. */
    DoublePoint2D getPoint(int index);

    /** The number of points. */
    int getCount();
}
