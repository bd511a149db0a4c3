package unnamed;

/**
 * Reads a single-band image at real-valued coordinates, between pixels: the image is set with setCurrent, and
 * the grid (if any) is told of each new image. Points at which sample needs no pixel outside the image are inside.
 */
public interface BorderPolicy<T extends Copyable<T>> {
    void setGrid(ImageListener<T> grid);

    ImageListener<T> getGrid();

    boolean isInside(float x, float y);

    /** How far from the left/right edge a point must be for isInside to hold. */
    int getStepX();

    int getStepY();

    T getCurrent();

    void setCurrent(T current);

    /** The value at (x, y); points outside the image read the nearest border pixel. */
    float sample(float x, float y);

    /** The value at (x, y) for a point that isInside: no border rule is applied. */
    float getFast(float x, float y);

    InputType<T> getType();

    /** A sampler of the same kind and border rule, with its own image. */
    BorderPolicy<T> copy();
}
