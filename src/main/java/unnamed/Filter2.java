package unnamed;

/**
 * Computes, at single pixels of an image, a value with an x and a y part (a gradient), over a window whose size is
 * set by setRadius.
 *
 * @param <T> image type
 * @param <G> type of the value
 */
public abstract class Filter2<T extends Copyable<T>, G extends Point2D> {
    protected T input;

    public void setImage(T input) {
        this.input = input;
    }

    /** Sets the size of the window the value is computed over. */
    public abstract void setRadius(double radius);

    /** True when the window around (x, y) lies inside the image. */
    public abstract boolean isInBounds(int x, int y);

    /** The value at (x, y), whose window must be inside the image. */
    public abstract G compute(int x, int y);
}
