package unnamed;

/**
 * A single-band image: one value per pixel. T is the image's own type.
 */
public abstract class Copyable<T extends Copyable<T>> extends ImageBase<T> {
    /** The image's origin, carried from a source image to the images made from it. */
    public int originX, originY;

    protected Copyable() {
    }

    /** A width x height image. */
    protected Copyable(int width, int height) {
        reshape(width, height);
    }

    /** Changes the image to width x height pixels; the pixel values are then undefined. */
    public abstract void reshape(int width, int height);

    /** The kind of value each pixel holds. */
    public abstract Category getSampleType();

    /** Makes this image a copy of other: its size and its pixels. */
    public void copyFrom(T other) {
        reshape(other.width, other.height);
        for (int y = 0; y < height; y++)
            System.arraycopy(other.pixelArray(), other.index(0, y), pixelArray(), index(0, y), width);
    }

    /** A new width x height image of the same class. */
    @SuppressWarnings("unchecked")
    public T create(int width, int height) {
        return ArrayFactory.create((Class<T>) getClass(), width, height);
    }

    /** The array that holds the pixels. */
    protected abstract Object pixelArray();

    public void setOrigin(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }
}
