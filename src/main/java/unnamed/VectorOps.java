package unnamed;

/**
 * Operations on the fixed-size 3-vectors ({@link Vector32}) and 3 x 3 matrices ({@link FloatMatrix3x3}).
 */
public final class VectorOps {

    private VectorOps() {
    }

    /** The largest absolute value of the elements. */
    public static float length3(Vector32 v) {
        return Math.max(Math.abs(v.x), Math.max(Math.abs(v.y), Math.abs(v.z)));
    }

    /** The largest absolute value of the elements. */
    public static float length9(FloatMatrix3x3 m) {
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
    public static void setLength9(FloatMatrix3x3 m, float length) {
        divide(m, length);
    }

    public static void fill(FloatMatrix3x3 m, float value) {
        m.v0 = m.v1 = m.v2 = m.v3 = m.v4 = m.v5 = m.v6 = m.v7 = m.v8 = value;
    }

    /** Divides every element by value. */
    public static void divide(FloatMatrix3x3 m, float value) {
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

    /** The rotation matrix (3 x 3) of a rotation by theta about the axis (Rodrigues' formula). */
    public static void toMatrix(AxisAngle2 rotation, DoubleDenseMatrix R) {
        double x = rotation.axis.x, y = rotation.axis.y, z = rotation.axis.z;
        double c = Math.cos(rotation.theta), s = Math.sin(rotation.theta), t = 1 - c;
        R.reshape(3, 3);
        R.set(0, 0, t * x * x + c);
        R.set(0, 1, t * x * y - s * z);
        R.set(0, 2, t * x * z + s * y);
        R.set(1, 0, t * x * y + s * z);
        R.set(1, 1, t * y * y + c);
        R.set(1, 2, t * y * z - s * x);
        R.set(2, 0, t * x * z - s * y);
        R.set(2, 1, t * y * z + s * x);
        R.set(2, 2, t * z * z + c);
    }

    /** The axis and angle (0 to pi) of a rotation matrix (3 x 3); no rotation gives angle 0 about the x axis. */
    public static void fromMatrix(DoubleDenseMatrix R, AxisAngle2 rotation) {
        double cos = (R.get(0, 0) + R.get(1, 1) + R.get(2, 2) - 1) / 2;
        double theta = Math.acos(Math.max(-1, Math.min(1, cos)));
        double x = R.get(2, 1) - R.get(1, 2), y = R.get(0, 2) - R.get(2, 0), z = R.get(1, 0) - R.get(0, 1);
        double norm = Math.sqrt(x * x + y * y + z * z);
        if (norm > 1e-8) {
            rotation.axis.set(x / norm, y / norm, z / norm);
        } else if (theta < Math.PI / 2) {
            rotation.axis.set(1, 0, 0);
            theta = 0;
        } else {
            // a half turn: R = 2 k kᵀ - I, so the axis is the largest column of R + I
            int best = 0;
            for (int i = 1; i < 3; i++)
                if (R.get(i, i) > R.get(best, best))
                    best = i;
            double kx = R.get(0, best) + (best == 0 ? 1 : 0);
            double ky = R.get(1, best) + (best == 1 ? 1 : 0);
            double kz = R.get(2, best) + (best == 2 ? 1 : 0);
            double n = Math.sqrt(kx * kx + ky * ky + kz * kz);
            rotation.axis.set(kx / n, ky / n, kz / n);
        }
        rotation.theta = theta;
    }
}
