package unnamed;

import boofcv.alg.geo.MultiViewOps;
import georegression.struct.se.Se3_F64;
import org.ejml.data.DMatrixRMaj;

import java.util.List;

/**
 * QR decomposition by Householder reflections, A = Q R for an m x n matrix A with m &gt;= n. The work is kept
 * transposed: row j of {@link #getDecomposed()} is column j of A; after decomposing, its entries right of the
 * diagonal hold reflector j (u<sub>j</sub> = 1 is implied), its entries at and left of the diagonal hold R transposed,
 * and {@link #getDiagonal()}[j] is the reflector's gamma: Q<sub>j</sub> = I - gamma u u<sup>T</sup>.
 */
public class Decomposition implements Collection2<FloatDenseMatrix> {

    private final FloatDenseMatrix decomposed = new FloatDenseMatrix(0, 0);

    private float[] gammas = new float[0];

    private int rows;

    private int cols;

    /** Factors A, which is left untouched; false if a column of A is zero below its diagonal. */
    public boolean decompose(FloatDenseMatrix A) {
        rows = A.numRows;
        cols = A.numCols;
        FloatMatrixOps.transpose(A, decomposed);
        if (gammas.length < cols)
            gammas = new float[cols];
        float[] qr = decomposed.data;
        boolean ok = true;
        for (int j = 0; j < Math.min(rows, cols); j++) {
            int start = j * rows;
            float max = 0;
            for (int k = j; k < rows; k++)
                max = Math.max(max, Math.abs(qr[start + k]));
            if (max == 0) {
                gammas[j] = 0;
                ok = false;
                continue;
            }
            float norm = 0;
            for (int k = j; k < rows; k++) {
                qr[start + k] /= max;
                norm += qr[start + k] * qr[start + k];
            }
            float tau = (float) Math.sqrt(norm);
            if (qr[start + j] < 0)
                tau = -tau;
            float u0 = qr[start + j] + tau;
            gammas[j] = u0 / tau;
            for (int k = j + 1; k < rows; k++)
                qr[start + k] /= u0;
            qr[start + j] = -tau * max;
            // apply the reflector to the remaining columns of A (rows of the transposed work)
            for (int i = j + 1; i < cols; i++) {
                int other = i * rows;
                float dot = qr[other + j];
                for (int k = j + 1; k < rows; k++)
                    dot += qr[start + k] * qr[other + k];
                dot *= gammas[j];
                qr[other + j] -= dot;
                for (int k = j + 1; k < rows; k++)
                    qr[other + k] -= qr[start + k] * dot;
            }
        }
        return ok;
    }

    @Override
    public boolean process(FloatDenseMatrix matrix) {
        return decompose(matrix);
    }

    /** Always false: A is copied before it is factored. */
    @Override
    public boolean isDone() {
        return false;
    }

    /** Same as {@link #isDone()}: the input is not modified. */
    public boolean isConverged() {
        return false;
    }

    /** The transposed work matrix: reflectors and R, see the class comment. */
    public FloatDenseMatrix getDecomposed() {
        return decomposed;
    }

    /** The reflectors' gammas. */
    public float[] getDiagonal() {
        return gammas;
    }

    /**
     * R, upper triangular, written into R (created when null): min(m, n) x n when compact, else m x n.
     */
    public FloatDenseMatrix getFactor(FloatDenseMatrix R, boolean compact) {
        int height = compact ? Math.min(rows, cols) : rows;
        if (R == null)
            R = new FloatDenseMatrix(height, cols);
        else
            R.reshape(height, cols);
        R.zero();
        for (int i = 0; i < Math.min(rows, cols); i++)
            for (int j = i; j < cols; j++)
                R.data[i * cols + j] = decomposed.data[j * rows + i];
        return R;
    }

    /**
     * Q, orthogonal, the product of the reflectors, written into Q (created when null): m x min(m, n) when compact,
     * else m x m.
     */
    public FloatDenseMatrix addLeft(FloatDenseMatrix Q, boolean compact) {
        int width = compact ? Math.min(rows, cols) : rows;
        if (Q == null)
            Q = new FloatDenseMatrix(rows, width);
        else
            Q.reshape(rows, width);
        Q.zero();
        for (int i = 0; i < Math.min(rows, width); i++)
            Q.data[i * width + i] = 1;
        float[] qr = decomposed.data;
        for (int j = Math.min(rows, cols) - 1; j >= 0; j--) {
            int start = j * rows;
            float gamma = gammas[j];
            for (int c = 0; c < width; c++) {
                float dot = Q.data[j * width + c];
                for (int r = j + 1; r < rows; r++)
                    dot += qr[start + r] * Q.data[r * width + c];
                dot *= gamma;
                Q.data[j * width + c] -= dot;
                for (int r = j + 1; r < rows; r++)
                    Q.data[r * width + c] -= qr[start + r] * dot;
            }
        }
        return Q;
    }

    /**
     * The epipoles of a fundamental matrix F, as unit vectors: e1 in the first image (F e1 = 0) and e2 in the
     * second (F<sup>T</sup> e2 = 0), each the vector F or F<sup>T</sup> maps closest to zero.
     */
    public static void decompose(DoubleDenseMatrix F, Vector3D<?> e1, Vector3D<?> e2) {
        NullSpaceSolver<DoubleDenseMatrix> solver = new DefaultNullSpaceSolver();
        DoubleDenseMatrix transposed = new DoubleDenseMatrix(3, 3);
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                transposed.data[j * 3 + i] = F.data[i * 3 + j];
        DoubleDenseMatrix nullVector = new DoubleDenseMatrix(3, 1);
        solver.process(F, 1, nullVector);
        e1.set(nullVector.data[0], nullVector.data[1], nullVector.data[2]);
        solver.process(transposed, 1, nullVector);
        e2.set(nullVector.data[0], nullVector.data[1], nullVector.data[2]);
    }

    /** F21 of the second view's projective camera matrix P2 = [A | t], the first's being [I | 0]: F = [t]<sub>x</sub> A. */
    public static void convert(DoubleDenseMatrix P2, DoubleDenseMatrix F21) {
        fromBoof(MultiViewOps.projectiveToFundamental(toBoof(P2), null), F21);
    }

    /** The pixels of views {@code a} and {@code b} of each point, as pairs; {@code pairs} is emptied first. */
    public static void extractPairs(List<Cell> points, int a, int b, ObjectPool<Candidate2> pairs) {
        pairs.reset();
        for (Cell c : points) {
            Candidate2 pair = pairs.grow();
            pair.p1.setTo(c.get(a));
            pair.p2.setTo(c.get(b));
        }
    }

    /**
     * The motion of the view with projective camera P once the scene is made metric by the homography H, its
     * intrinsics K known; false if P H can't be split so.
     */
    public static boolean decomposeFirst(DoubleDenseMatrix P, DoubleDenseMatrix H, DoubleDenseMatrix K, Candidate worldToView) {
        Se3_F64 motion = new Se3_F64();
        if (!MultiViewOps.projectiveToMetricKnownK(toBoof(P), toBoof(H), toBoof(K), motion))
            return false;
        copy(motion, worldToView);
        return true;
    }

    /**
     * The motion and intrinsics K of the view with projective camera P once the scene is made metric by the
     * homography H: P H split into K [R | t]; false if it can't be.
     */
    public static boolean decomposeNext(DoubleDenseMatrix P, DoubleDenseMatrix H, Candidate worldToView, DoubleDenseMatrix K) {
        Se3_F64 motion = new Se3_F64();
        DMatrixRMaj k = new DMatrixRMaj(3, 3);
        if (!MultiViewOps.projectiveToMetric(toBoof(P), toBoof(H), motion, k))
            return false;
        copy(motion, worldToView);
        fromBoof(k, K);
        return true;
    }

    static DMatrixRMaj toBoof(DoubleDenseMatrix m) {
        return new DMatrixRMaj(m.numRows, m.numCols, true, m.data);
    }

    static void fromBoof(DMatrixRMaj m, DoubleDenseMatrix out) {
        out.reshape(m.numRows, m.numCols);
        System.arraycopy(m.data, 0, out.data, 0, m.numRows * m.numCols);
    }

    private static void copy(Se3_F64 src, Candidate dst) {
        System.arraycopy(src.R.data, 0, dst.rotation.data, 0, 9);
        dst.translation.set(src.T.x, src.T.y, src.T.z);
    }
}
