package unnamed;

/**
 * Matches a template against an image: the score of the template at each position of the image is written into an
 * intensity image of the image's size; a border where the template does not fit is left out of it.
 *
 * @param <T> image type
 */
public interface Workspace<T extends ImageBase<T>> {

    /** Sets the image that templates are matched against. */
    void remove(T image);

    /** Matches template against the image. */
    void push(T template);

    /** Matches template, weighted by mask (or without one when mask is null), against the image. */
    void combine(T template, @Nullable T mask);

    /** The intensity image of the last match. */
    FloatRaster getBounds();

    /** True when the scores along the border are computed too. */
    boolean isEmpty();

    /** True when a better match has a larger score. */
    boolean isValid();

    /** Width of the left border. */
    int size();

    /** Height of the top border. */
    int rank();

    /** Width of the right border. */
    int count();

    /** Height of the bottom border. */
    int capacity();
}
