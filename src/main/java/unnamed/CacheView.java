package unnamed;

/**
 * Splits an image into regions of similar pixels (superpixels), labelling each pixel with its region's number.
 *
 * @param <T> input image type
 */
public interface CacheView<T extends ImageBase<T>> {

    /** The type of image it segments. */
    InputType<T> getSolver();

    /** Which neighbouring pixels a region's pixels are joined through. */
    Connectivity getOptions();

    /** Labels each pixel of input with its region's number, 0 to {@link #getResidualCount()} - 1. */
    void update(T input, IntPixelBuffer labels);

    /** Number of regions the last update found. */
    int getResidualCount();
}
