package unnamed;

/**
 * Operations on camera matrices.
 */
public class Geometry {

    /**
     * Splits the 3 x 4 camera matrix P = [A | a] into its left 3 x 3 block {@code A} and its last column {@code a}.
     */
    public static void applyRigid(DoubleDenseMatrix P, MatrixBase A, DoublePoint3D a) {
        double[] d = P.data;
        A.set(d[0], d[1], d[2], d[4], d[5], d[6], d[8], d[9], d[10]);
        a.set(d[3], d[7], d[11]);
    }

    /** Copies column {@code col} of the 3-row matrix into {@code out}. */
    public static void getColumn(DoubleDenseMatrix m, int col, Vector3D<?> out) {
        out.set(m.get(0, col), m.get(1, col), m.get(2, col));
    }

    /** Sets column {@code col} of the 3-row matrix to {@code v}. */
    public static void setColumn(DoubleDenseMatrix m, int col, Vector3D<?> v) {
        m.set(0, col, v.x);
        m.set(1, col, v.y);
        m.set(2, col, v.z);
    }

    /** The intrinsic matrix K = [fx skew cx; 0 fy cy; 0 0 1] of the camera. */
    public static void frameToMatrix(Link camera, DoubleDenseMatrix K) {
        K.reshape(3, 3);
        K.zero();
        K.set(0, 0, camera.fx);
        K.set(0, 1, camera.skew);
        K.set(0, 2, camera.cx);
        K.set(1, 1, camera.fy);
        K.set(1, 2, camera.cy);
        K.set(2, 2, 1);
    }

    /** The camera of the intrinsic matrix K, with the image size given. */
    public static void matrixToFrame(DoubleDenseMatrix K, int width, int height, Link camera) {
        camera.setIntrinsics(K.get(0, 0), K.get(1, 1), K.get(0, 1), K.get(0, 2), K.get(1, 2), width, height);
    }
}
