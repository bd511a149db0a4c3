package unnamed;

/**
 * An image of width x height pixels; T is the image's own type.
 */
public abstract class ImageBase<T extends ImageBase<T>> {
    public int width;
    public int height;
}
