package unnamed;

/**
 * Triangular solve on views of a {@link FloatBlockMatrix}: B is replaced by X with op(T) X = op(B), where op
 * transposes when asked. T is the square triangular factor of a diagonal block.
 */
public final class BlockUpdater {

    private BlockUpdater() {
    }

    /**
     * @param blockLength the matrices' block length, the most rows T may have
     * @param lower whether T is lower (else upper) triangular
     * @param transB whether B holds the right-hand sides as rows (B<sup>T</sup> is solved for)
     * @param transT whether T<sup>T</sup> is the system's matrix
     */
    public static void update(int blockLength, boolean lower, SubMatrix T, SubMatrix B, boolean transB,
            boolean transT) {
        FloatBlockMatrix t = (FloatBlockMatrix) T.matrix;
        FloatBlockMatrix b = (FloatBlockMatrix) B.matrix;
        int n = T.row1 - T.row0;
        if (n > blockLength)
            throw new IllegalArgumentException("T is larger than a block: " + n + " > " + blockLength);
        int m = transB ? B.row1 - B.row0 : B.col1 - B.col0;
        // op(T) is lower triangular when T is lower and not transposed, or upper and transposed
        boolean forward = lower != transT;
        for (int c = 0; c < m; c++) {
            for (int s = 0; s < n; s++) {
                int i = forward ? s : n - 1 - s;
                int bi = transB ? b.index(B.row0 + c, B.col0 + i) : b.index(B.row0 + i, B.col0 + c);
                float sum = b.data[bi];
                for (int r = 0; r < s; r++) {
                    int k = forward ? r : n - 1 - r;
                    float tik = transT ? t.data[t.index(T.row0 + k, T.col0 + i)] : t.data[t.index(T.row0 + i, T.col0 + k)];
                    int bk = transB ? b.index(B.row0 + c, B.col0 + k) : b.index(B.row0 + k, B.col0 + c);
                    sum -= tik * b.data[bk];
                }
                b.data[bi] = sum / t.data[t.index(T.row0 + i, T.col0 + i)];
            }
        }
    }
}
