package unnamed;

/**
 * Conversions from fixed-size matrices to dense ones.
 */
public class FixedMatrixConversions {

    /** Copies {@code src} into {@code dst}, which is reshaped to 4 x 4. */
    public static void toDense(Matrix4x4 src, DoubleDenseMatrix dst) {
        dst.reshape(4, 4);
        double[] d = dst.data;
        d[0] = src.m00; d[1] = src.m01; d[2] = src.m02; d[3] = src.m03;
        d[4] = src.m10; d[5] = src.m11; d[6] = src.m12; d[7] = src.m13;
        d[8] = src.m20; d[9] = src.m21; d[10] = src.m22; d[11] = src.m23;
        d[12] = src.m30; d[13] = src.m31; d[14] = src.m32; d[15] = src.m33;
    }
}
