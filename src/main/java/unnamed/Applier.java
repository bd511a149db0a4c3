package unnamed;

/**
 * Solves the linear system A X = B for a matrix A given once to {@link #update} and any number of right-hand sides.
 *
 * @param <T> the matrix type
 */
public interface Applier<T> {

    /** Takes A and factors it; false if it can't be factored. */
    boolean update(T A);

    /** Solves A X = B; X is reshaped to fit. */
    void solve(T B, T X);

    /** Writes the inverse (the pseudo-inverse when A isn't square) of A into inverse. */
    void apply(T inverse);

    /** How well the last A was conditioned: 0 when singular, larger when better. */
    double getNorm();

    /** True if {@link #update} writes into the A handed to it. */
    boolean isConverged();

    /** True if {@link #solve} writes into B. */
    boolean isStationary();

    /** The decomposition that factors A. */
    Collection2<T> getResult();
}
