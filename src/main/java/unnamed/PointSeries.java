package unnamed;

/**
 * Marks a stage whose results are a series of points.
 */
public interface PointSeries {
}
