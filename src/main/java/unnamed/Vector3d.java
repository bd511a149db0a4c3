package unnamed;

/**
 * A three dimensional vector class with double components.
 */
public class Vector3d {
    public double x;
    public double y;
    public double z;
}
