package unnamed;

/**
 * Vector arithmetic on loose coordinates.
 */
public class VectorMath {

    /** Euclidean length of the vector (x, y, z). */
    public static float length(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
}
