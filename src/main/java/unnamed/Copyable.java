package unnamed;

/**
 * A single-band image: one value per pixel. T is the image's own type.
 */
public abstract class Copyable<T extends Copyable<T>> extends ImageBase<T> {
    /** Changes the image to width x height pixels; the pixel values are then undefined. */
    public abstract void reshape(int width, int height);

    /** Index in the image's data of pixel (x, y). */
    public int index(int x, int y) {
        return startIndex + y * stride + x;
    }
}
