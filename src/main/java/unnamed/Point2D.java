package unnamed;

/**
 * A value with an x and a y part, such as the gradient at a pixel.
 */
public interface Point2D {
    double getX();

    double getY();
}
