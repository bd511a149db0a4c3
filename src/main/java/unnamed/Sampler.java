package unnamed;

/**
 * Computes a filter's value at any pixel: where the filter's window leaves the image the value is zero.
 */
public class Sampler<T extends Copyable<T>, G extends Point2D> {
    private final Filter2<T, G> filter;
    private final MutablePoint2D zero = new MutablePoint2D();

    public Sampler(Filter2<T, G> filter) {
        this.filter = filter;
    }

    public Point2D compute(int x, int y) {
        if (filter.isInBounds(x, y))
            return filter.compute(x, y);
        zero.x = 0;
        zero.y = 0;
        return zero;
    }
}
