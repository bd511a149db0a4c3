package unnamed;

/**
 * An image whose size and number of bands can be changed.
 */
public interface MutableImage<T extends MutableImage<T>> {
    /** Changes the image to width x height pixels of numBands bands; the pixel values are then undefined. */
    void reshapeBands(int width, int height, int numBands);
}
