package unnamed;

/**
 * LDL<sup>T</sup> decomposition of a symmetric positive definite matrix: A = L D L<sup>T</sup>, L unit lower
 * triangular, D diagonal.
 *
 * @param <T> the matrix type
 */
public interface LdlDecomposition<T extends Matrix> {

    /** Factors A; false if A is not positive definite. */
    boolean decompose(T A);

    /** True if {@link #decompose} writes into the matrix handed to it. */
    boolean inputModified();

    /** The diagonal of D. */
    float[] getDiagonal();

    /** D, written into destination (created when null). */
    T getD(T destination);

    /** L, written into lower (created when null). */
    T getL(T lower);
}
