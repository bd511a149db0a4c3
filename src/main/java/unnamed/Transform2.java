package unnamed;

/**
 * 3 x 3 float matrices applied to 3D float tuples.
 */
public class Transform2 {

    /** out = M p; out may be p. */
    public static <T extends Vector3<T>> T transform(FloatDenseMatrix M, Vector3<?> p, T out) {
        float x = p.x, y = p.y, z = p.z;
        float[] m = M.data;
        out.x = m[0] * x + m[1] * y + m[2] * z;
        out.y = m[3] * x + m[4] * y + m[5] * z;
        out.z = m[6] * x + m[7] * y + m[8] * z;
        return out;
    }

    /** out = M v (a new vector when out is null); out may be v. */
    public static Vector5 multiply(FloatDenseMatrix M, Vector5 v, @Nullable2 Vector5 out) {
        return transform(M, v, out == null ? new Vector5() : out);
    }

    /** out = M<sup>T</sup> v (a new vector when out is null); out may be v. */
    public static Vector5 multiplyTransposed(FloatDenseMatrix M, Vector5 v, @Nullable2 Vector5 out) {
        if (out == null)
            out = new Vector5();
        float x = v.x, y = v.y, z = v.z;
        float[] m = M.data;
        out.x = m[0] * x + m[3] * y + m[6] * z;
        out.y = m[1] * x + m[4] * y + m[7] * z;
        out.z = m[2] * x + m[5] * y + m[8] * z;
        return out;
    }

    /** out = a + b. */
    public static void add(Vector5 a, Vector5 b, Vector5 out) {
        out.set(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    /** v = -v. */
    public static void negate(Vector5 v) {
        v.set(-v.x, -v.y, -v.z);
    }
}
