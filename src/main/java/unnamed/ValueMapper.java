package unnamed;

/**
 * Fixes the Mapping type arguments to DenseMatrix2 and Candidate2.
 */
public interface ValueMapper extends Mapping<DenseMatrix2, Candidate2> {
}
