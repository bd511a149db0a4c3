package unnamed;

import java.util.List;

/**
 * Fits a model to pairs of associated points: {@code from.get(i)} maps to {@code to.get(i)}.
 *
 * @param <Model> the fitted model
 * @param <Point> the point type
 */
public interface ModelEstimator<Model, Point> {

    /** Fits the model to the pairs; false if they don't determine it. */
    boolean estimate(List<Point> from, List<Point> to);

    /** The fewest pairs that determine a model. */
    int getModelSize();

    /** The model found by the last {@link #estimate}. */
    Model getTransform();
}
