package unnamed;

/**
 * A per-pixel measure computed from two images of type T (e.g. the x and y gradients of an image).
 */
public interface ImageMetric<T extends ImageBase<T>> {
    /** The width of the image border that the output leaves out. */
    int size();

    /** Writes the measure of each pixel of x and y into out. */
    void accumulate(T x, T y, FloatRaster out);
}
