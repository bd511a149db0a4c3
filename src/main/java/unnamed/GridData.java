package unnamed;

/**
 * A single-band image of integer pixel values.
 */
public abstract class GridData<T extends GridData<T>> extends Copyable<T> {

    /** True when (x, y) is a pixel of the image. */
    public boolean hasValue(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public abstract int getValue(int x, int y);

    public abstract void setValue(int x, int y, int value);
}
