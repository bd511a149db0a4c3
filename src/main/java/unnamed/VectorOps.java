package unnamed;

/**
 * Operations on the fixed-size 3-vectors ({@link Vector32}) and 3 x 3 matrices ({@link Vector9}).
 */
public final class VectorOps {

    private VectorOps() {
    }

    /** The largest absolute value of the elements. */
    public static float length3(Vector32 v) {
        return Math.max(Math.abs(v.x), Math.max(Math.abs(v.y), Math.abs(v.z)));
    }

    /** The largest absolute value of the elements. */
    public static float length9(Vector9 m) {
        float max = Math.abs(m.v0);
        for (float value : new float[] {m.v1, m.v2, m.v3, m.v4, m.v5, m.v6, m.v7, m.v8})
            max = Math.max(max, Math.abs(value));
        return max;
    }

    /** Divides every element by length. */
    public static void setLength3(Vector32 v, float length) {
        v.x /= length;
        v.y /= length;
        v.z /= length;
    }

    /** Divides every element by length. */
    public static void setLength9(Vector9 m, float length) {
        divide(m, length);
    }

    public static void fill(Vector9 m, float value) {
        m.v0 = m.v1 = m.v2 = m.v3 = m.v4 = m.v5 = m.v6 = m.v7 = m.v8 = value;
    }

    /** Divides every element by value. */
    public static void divide(Vector9 m, float value) {
        m.v0 /= value;
        m.v1 /= value;
        m.v2 /= value;
        m.v3 /= value;
        m.v4 /= value;
        m.v5 /= value;
        m.v6 /= value;
        m.v7 /= value;
        m.v8 /= value;
    }
}
