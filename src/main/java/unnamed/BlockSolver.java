package unnamed;

/**
 * Symmetric rank updates of the trailing part C of a {@link FloatBlockMatrix} being factored: C minus the
 * product of the solved blocks B with themselves, on the triangle of C that holds the factor.
 */
public final class BlockSolver {

    private BlockSolver() {
    }

    /** C = C - B<sup>T</sup> B on and above the diagonal of C. */
    public static void solveUpper(int blockLength, SubMatrix C, SubMatrix B) {
        update(blockLength, C, B, true);
    }

    /** C = C - B B<sup>T</sup> on and below the diagonal of C. */
    public static void solveLower(int blockLength, SubMatrix C, SubMatrix B) {
        update(blockLength, C, B, false);
    }

    private static void update(int blockLength, SubMatrix C, SubMatrix B, boolean upper) {
        FloatBlockMatrix c = (FloatBlockMatrix) C.matrix;
        FloatBlockMatrix b = (FloatBlockMatrix) B.matrix;
        int n = C.row1 - C.row0;
        int inner = upper ? B.row1 - B.row0 : B.col1 - B.col0;
        if (inner > blockLength)
            throw new IllegalArgumentException("B is thicker than a block: " + inner + " > " + blockLength);
        for (int i = 0; i < n; i++) {
            int from = upper ? i : 0;
            int to = upper ? n : i + 1;
            for (int j = from; j < to; j++) {
                float sum = 0;
                for (int k = 0; k < inner; k++) {
                    if (upper)
                        sum += b.data[b.index(B.row0 + k, B.col0 + i)] * b.data[b.index(B.row0 + k, B.col0 + j)];
                    else
                        sum += b.data[b.index(B.row0 + i, B.col0 + k)] * b.data[b.index(B.row0 + j, B.col0 + k)];
                }
                c.data[c.index(C.row0 + i, C.col0 + j)] -= sum;
            }
        }
    }
}
