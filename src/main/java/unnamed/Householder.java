package unnamed;

/**
 * Householder reflections applied to dense matrices.
 */
public final class Householder {

    private Householder() {
    }

    /**
     * A = (I - gamma u u<sup>T</sup>) A, for rows w0..w1-1 and columns col0.. of A; u is read at the same rows.
     * temp holds one value per column of A.
     */
    public static void applyReflector(FloatDenseMatrix A, float[] u, float gamma, int col0, int w0, int w1, float[] temp) {
        int cols = A.numCols;
        for (int col = col0; col < cols; col++) {
            float dot = 0;
            for (int i = w0; i < w1; i++)
                dot += u[i] * A.data[i * cols + col];
            temp[col] = dot * gamma;
        }
        for (int i = w0; i < w1; i++)
            for (int col = col0; col < cols; col++)
                A.data[i * cols + col] -= u[i] * temp[col];
    }
}
