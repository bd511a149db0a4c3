package unnamed;

/**
 * Computes the image gradient G at single pixels of an image T.
 */
public interface GradientSampler<T, G> {
    /** True when the gradient at (x, y) can be computed from pixels of the image alone. */
    boolean inBounds(int x, int y);

    Class<G> getOutputType();

    G computeGradient(int x, int y);

    void setImage(T image);
}
