package unnamed;

/**
 * Makes the readers (Fn) that see an image with a border around it.
 */
public class GridFactory {
    /** Pixels outside the image read as value. */
    public static Fn withBorderValue(FloatRaster image, float value) {
        return new Fn(image, value);
    }
}
