package unnamed;

/**
 * Estimates a shape model of type Shape from points of type Point.
 */
public interface ShapeEstimator<Point, Shape> {
}
