package unnamed;

/**
 * Reads the pixels of a multi-band image between pixel centres by interpolation. Where the interpolation would reach
 * outside the image, the listener (the image's border rule) gives the pixels there.
 */
public interface PixelSampler<T extends MultiBandImage<T>> {

    /** True when the pixels around (x, y) that the interpolation reads are all inside the image. */
    boolean isInBounds(float x, float y);

    /** Width of the border, in pixels, in which isInBounds is false. */
    int getTileWidth();

    /** Height of the border, in pixels, in which isInBounds is false. */
    int getTileHeight();

    /** Reads the bands at (x, y) into values. */
    void get(float x, float y, float[] values);

    T getImage();

    void setImage(T image);

    void setListener(ImageListener<T> listener);

    ImageListener<T> getListener();
}
