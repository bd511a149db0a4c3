package unnamed;

/**
 * Fixes the Acceptor type arguments to DenseMatrix2 and Candidate2.
 */
public interface ValueMapper extends Acceptor<DenseMatrix2, Candidate2> {
}
