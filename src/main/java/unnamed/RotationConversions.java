package unnamed;

/**
 * Conversions between descriptions of 3D rotations, into 3 x 3 float rotation matrices.
 */
public class RotationConversions {

    /**
     * The rotation by angle a about the order's first axis, then b about its second, then c about its third:
     * R = R<sub>3</sub>(c) R<sub>2</sub>(b) R<sub>1</sub>(a), written into R (3 x 3).
     */
    public static FloatDenseMatrix eulerToMatrix(EulerOrder order, float a, float b, float c, FloatDenseMatrix R) {
        float[] m = axisRotation(order.axis(0), a);
        m = product(axisRotation(order.axis(1), b), m);
        m = product(axisRotation(order.axis(2), c), m);
        R.reshape(3, 3);
        System.arraycopy(m, 0, R.data, 0, 9);
        return R;
    }

    /** The row-major 3 x 3 rotation by angle about the axis (0 = x, 1 = y, 2 = z). */
    private static float[] axisRotation(int axis, float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float[] m = new float[9];
        int i = (axis + 1) % 3, j = (axis + 2) % 3;
        m[axis * 3 + axis] = 1;
        m[i * 3 + i] = c;
        m[i * 3 + j] = -s;
        m[j * 3 + i] = s;
        m[j * 3 + j] = c;
        return m;
    }

    private static float[] product(float[] a, float[] b) {
        float[] out = new float[9];
        for (int r = 0; r < 3; r++)
            for (int col = 0; col < 3; col++)
                out[r * 3 + col] = a[r * 3] * b[col] + a[r * 3 + 1] * b[3 + col] + a[r * 3 + 2] * b[6 + col];
        return out;
    }

    /** The rotation by theta about the axis (x, y, z), which need not be of unit length, written into R. */
    public static FloatDenseMatrix rodriguesToMatrix(float x, float y, float z, float theta, FloatDenseMatrix R) {
        DoubleDenseMatrix d = new DoubleDenseMatrix(3, 3);
        VectorOps.toMatrix(new AxisAngle2(theta, x, y, z), d);
        R.reshape(3, 3);
        for (int i = 0; i < 9; i++)
            R.data[i] = (float) d.data[i];
        return R;
    }

    /** The axis and angle of the rotation matrix R; a new one when out is null. */
    public static AxisAngle2 matrixToRodrigues(FloatDenseMatrix R, @Nullable2 AxisAngle2 out) {
        if (out == null)
            out = new AxisAngle2();
        DoubleDenseMatrix d = new DoubleDenseMatrix(3, 3);
        for (int i = 0; i < 9; i++)
            d.data[i] = R.data[i];
        VectorOps.fromMatrix(d, out);
        return out;
    }

    /** The rotation of the quaternion x i + y j + z k + w (normalized first), written into R. */
    public static FloatDenseMatrix quaternionToMatrix(float x, float y, float z, float w, FloatDenseMatrix R) {
        double n = Math.sqrt(x * x + y * y + z * z + w * w);
        double qx = x / n, qy = y / n, qz = z / n, qw = w / n;
        R.reshape(3, 3);
        float[] m = R.data;
        m[0] = (float) (1 - 2 * (qy * qy + qz * qz));
        m[1] = (float) (2 * (qx * qy - qz * qw));
        m[2] = (float) (2 * (qx * qz + qy * qw));
        m[3] = (float) (2 * (qx * qy + qz * qw));
        m[4] = (float) (1 - 2 * (qx * qx + qz * qz));
        m[5] = (float) (2 * (qy * qz - qx * qw));
        m[6] = (float) (2 * (qx * qz - qy * qw));
        m[7] = (float) (2 * (qy * qz + qx * qw));
        m[8] = (float) (1 - 2 * (qx * qx + qy * qy));
        return R;
    }

    /** The unit quaternion, w >= 0, of the rotation matrix R; a new one when out is null. */
    public static Quaternion matrixToQuaternion(FloatDenseMatrix R, @Nullable2 Quaternion out) {
        if (out == null)
            out = new Quaternion();
        float[] m = R.data;
        double trace = m[0] + m[4] + m[8];
        if (trace > 0) {
            double s = 2 * Math.sqrt(trace + 1);
            out.w = s / 4;
            out.x = (m[7] - m[5]) / s;
            out.y = (m[2] - m[6]) / s;
            out.z = (m[3] - m[1]) / s;
        } else if (m[0] > m[4] && m[0] > m[8]) {
            double s = 2 * Math.sqrt(1 + m[0] - m[4] - m[8]);
            out.w = (m[7] - m[5]) / s;
            out.x = s / 4;
            out.y = (m[1] + m[3]) / s;
            out.z = (m[2] + m[6]) / s;
        } else if (m[4] > m[8]) {
            double s = 2 * Math.sqrt(1 + m[4] - m[0] - m[8]);
            out.w = (m[2] - m[6]) / s;
            out.x = (m[1] + m[3]) / s;
            out.y = s / 4;
            out.z = (m[5] + m[7]) / s;
        } else {
            double s = 2 * Math.sqrt(1 + m[8] - m[0] - m[4]);
            out.w = (m[3] - m[1]) / s;
            out.x = (m[2] + m[6]) / s;
            out.y = (m[5] + m[7]) / s;
            out.z = s / 4;
        }
        if (out.w < 0) {
            out.x = -out.x;
            out.y = -out.y;
            out.z = -out.z;
            out.w = -out.w;
        }
        return out;
    }

    /**
     * The Euler angles (a, b, c) of R in the given order, as {@link #eulerToMatrix} takes them, b in -pi/2 to pi/2.
     * The orders are cyclic (x-y-z, y-z-x), so R[k][i] = -sin b for the first axis i and the last k.
     */
    public static float[] matrixToEuler(FloatDenseMatrix R, EulerOrder order, float[] euler) {
        int i = order.axis(0), j = order.axis(1), k = order.axis(2);
        float[] m = R.data;
        euler[0] = (float) Math.atan2(m[k * 3 + j], m[k * 3 + k]);
        euler[1] = (float) Math.asin(Math.max(-1, Math.min(1, -m[k * 3 + i])));
        euler[2] = (float) Math.atan2(m[j * 3 + i], m[i * 3 + i]);
        return euler;
    }
}
