package unnamed;

/**
 * Chooses one index of a set of per-index costs (e.g. the dimension a search tree splits on).
 */
public interface IndexSampler {

	/** Sets the number of indexes, the length of the cost sets to come. */
	void setDimensions2(int dimensions);

	/** Chooses an index given the cost of each; the costs may be changed. */
	int sampleIndex(double[] costSet);
}
