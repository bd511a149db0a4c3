package unnamed;

/**
 * The image gradient at one pixel: the derivatives along x and along y.
 */
public class Gradient {
    public int dx;
    public int dy;
}
