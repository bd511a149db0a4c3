package unnamed;

/**
 * Row-normalised counts: matrix(a, b) is the share of row a's total that fell on b; totals[a] is that total.
 */
public class ProbabilityMatrix {

    public final int[] totals;

    public final DoubleDenseMatrix matrix;

    public ProbabilityMatrix(int size) {
        this.totals = new int[size];
        this.matrix = new DoubleDenseMatrix(size, size);
    }
}
