package unnamed;

/**
 * Tells whether a point, as the checker places it, lies inside the image it was given.
 */
public interface ImageBoundsCheck<T extends ImageBase<T>> {
    boolean isInBounds(int x, int y);

    void setImage(T image);
}
