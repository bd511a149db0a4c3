package unnamed;

/**
 * A single-band image: one value per pixel. T is the image's own type.
 */
public abstract class Copyable<T extends Copyable<T>> extends ImageBase<T> {
    /** Changes the image to width x height pixels; the pixel values are then undefined. */
    public abstract void reshape(int width, int height);
}
