package unnamed;

/**
 * Visits a range of rows or columns of an image.
 */
public final class RangeVisitor {
    private RangeVisitor() {
    }

    /** Told the range, from start to end (exclusive), before the visit; reversed when it runs from end to start. */
    public interface Listener<A, B> {
        void setRange(int start, int end, boolean reversed);
    }
}
