package unnamed;

/**
 * Cholesky factorization of one diagonal block of a {@link FloatBlockMatrix}, in place: the block, a square view,
 * is replaced in its upper (A = U<sup>T</sup> U) or lower (A = L L<sup>T</sup>) triangle by the factor; the other
 * triangle is left as it was.
 */
public final class BlockFactorizer {

    private BlockFactorizer() {
    }

    /** A = U<sup>T</sup> U; false if the block is not positive definite. */
    public static boolean factorUpper(SubMatrix A) {
        FloatBlockMatrix m = (FloatBlockMatrix) A.matrix;
        int n = A.row1 - A.row0;
        for (int i = 0; i < n; i++) {
            for (int j = i; j < n; j++) {
                float sum = m.data[m.index(A.row0 + i, A.col0 + j)];
                for (int k = 0; k < i; k++)
                    sum -= m.data[m.index(A.row0 + k, A.col0 + i)] * m.data[m.index(A.row0 + k, A.col0 + j)];
                if (i == j) {
                    if (!(sum > 0))
                        return false;
                    m.data[m.index(A.row0 + i, A.col0 + i)] = (float) Math.sqrt(sum);
                } else {
                    m.data[m.index(A.row0 + i, A.col0 + j)] = sum / m.data[m.index(A.row0 + i, A.col0 + i)];
                }
            }
        }
        return true;
    }

    /** A = L L<sup>T</sup>; false if the block is not positive definite. */
    public static boolean factorLower(SubMatrix A) {
        FloatBlockMatrix m = (FloatBlockMatrix) A.matrix;
        int n = A.row1 - A.row0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j <= i; j++) {
                float sum = m.data[m.index(A.row0 + i, A.col0 + j)];
                for (int k = 0; k < j; k++)
                    sum -= m.data[m.index(A.row0 + i, A.col0 + k)] * m.data[m.index(A.row0 + j, A.col0 + k)];
                if (i == j) {
                    if (!(sum > 0))
                        return false;
                    m.data[m.index(A.row0 + i, A.col0 + i)] = (float) Math.sqrt(sum);
                } else {
                    m.data[m.index(A.row0 + i, A.col0 + j)] = sum / m.data[m.index(A.row0 + j, A.col0 + j)];
                }
            }
        }
        return true;
    }
}
