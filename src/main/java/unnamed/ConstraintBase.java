package unnamed;

/**
 * Base of the checks that measure an image along line segments: {@link #map} integrates the image set by
 * {@link #setImage} along a segment.
 */
public abstract class ConstraintBase<T extends Copyable<T>> {
    protected final LineIntegral<T> map;

    protected ConstraintBase(Class<T> type) {
        this.map = new LineIntegral<>(Registry2.create(type, BorderMode.EXTENDED));
    }

    /** The image that later checks measure. */
    public void setImage(T image) {
        map.setImage(image);
    }
}
