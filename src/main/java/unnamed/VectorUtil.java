package unnamed;

/**
 * Element operations on complex {@link sw} matrices.
 */
public final class VectorUtil {

    private VectorUtil() {
    }

    /** The largest magnitude |z| of the elements. */
    public static float maxMagnitude(sw m) {
        float max = 0;
        for (int i = 0; i < m.b * m.c * 2; i += 2)
            max = Math.max(max, (float) Math.hypot(m.a[i], m.a[i + 1]));
        return max;
    }
}
