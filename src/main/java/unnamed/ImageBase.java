package unnamed;

/**
 * An image of width x height pixels; T is the image's own type. Row y starts at startIndex + y*stride of the
 * image's data, so an image can be a view into a larger one (a subimage).
 */
public abstract class ImageBase<T extends ImageBase<T>> {
    public int width;
    public int height;
    public int stride;
    public int startIndex;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Index in the image's data (in each band's data, for an image of bands) of pixel (x, y). */
    public int index(int x, int y) {
        return startIndex + y * stride + x;
    }

    /** True when the pixels are not one packed block from index 0. */
    public boolean isSubimage() {
        return startIndex != 0 || stride != width;
    }

    /** The type of this image (its class, one band). */
    @SuppressWarnings("unchecked")
    public InputType<T> getImageType() {
        return InputType.of((Class<T>) getClass());
    }
}
