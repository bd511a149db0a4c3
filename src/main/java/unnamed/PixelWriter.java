package unnamed;

/**
 * Writes the bands of one pixel, given by its index in the image's data, into an image of type T.
 */
public interface PixelWriter<T extends MultiBandImage<T>> {

    void setImage(T image);

    void set(int index, float[] values);
}
