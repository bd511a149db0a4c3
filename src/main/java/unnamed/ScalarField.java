package unnamed;

/**
 * Gives the 3D point seen at a pixel of a range image from the range measured there.
 */
public interface ScalarField {
    /** @return false if the pixel gives no point */
    boolean evaluate(double x, double y, float range, DoublePoint3D output);
}
