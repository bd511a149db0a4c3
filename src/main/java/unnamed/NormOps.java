package unnamed;

/**
 * Norms of dense double matrices and vectors.
 */
public class NormOps {

    /** The Euclidean norm of a vector (the Frobenius norm of a matrix): the root of the sum of squared elements. */
    public static double norm(DoubleDenseMatrix a) {
        double sum = 0;
        final int size = a.numRows * a.numCols;
        for (int i = 0; i < size; i++)
            sum += a.data[i] * a.data[i];
        return Math.sqrt(sum);
    }

    /** The sum of the squared elements. */
    public static double normSquared(DoubleDenseMatrix a) {
        double sum = 0;
        final int size = a.numRows * a.numCols;
        for (int i = 0; i < size; i++)
            sum += a.data[i] * a.data[i];
        return sum;
    }
}
