package unnamed;

/**
 * Corner intensity as the smaller eigenvalue of the gradient covariance matrix [[xx, xy], [xy, yy]].
 */
public interface Bound extends Metric.Distance {
}
