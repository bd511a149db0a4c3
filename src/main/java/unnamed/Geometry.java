package unnamed;

/**
 * Operations on camera matrices.
 */
public class Geometry {

    /**
     * Splits the 3 x 4 camera matrix P = [A | a] into its left 3 x 3 block {@code A} and its last column {@code a}.
     */
    public static void applyRigid(DenseMatrix2 P, MatrixBase A, Settings2 a) {
        double[] d = P.data;
        A.set(d[0], d[1], d[2], d[4], d[5], d[6], d[8], d[9], d[10]);
        a.set(d[3], d[7], d[11]);
    }
}
