package unnamed;

/**
 * Fixes the Acceptor type arguments to DoubleDenseMatrix and Candidate2.
 */
public interface ValueMapper extends Acceptor<DoubleDenseMatrix, Candidate2> {
}
