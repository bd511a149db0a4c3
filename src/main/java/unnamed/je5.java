package unnamed;

/**
 * Base of the solvers of {@link qb1} systems that work through an LU decomposition: {@link #j} factors A and records
 * its shape (b rows, c columns), {@link #e} then solves A X = B.
 */
public abstract class je5 {

    protected final l95 d;

    protected int b;

    protected int c;

    protected je5(l95 decomposition) {
        this.d = decomposition;
    }

    /** Factors A; false if A is singular. */
    public boolean j(qb1 A) {
        b = A.b;
        c = A.c;
        return d.j(A);
    }

    /** Solves A X = B; X is reshaped to fit. */
    public abstract void e(qb1 B, qb1 X);
}
