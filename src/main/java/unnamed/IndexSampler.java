package unnamed;

import org.ddogleg.nn.alg.AxisSplitRule;

/**
 * Chooses one index of a set of per-index costs (e.g. the dimension a search tree splits on).
 */
public interface IndexSampler extends AxisSplitRule {

	/** Sets the number of indexes, the length of the cost sets to come. */
	void setDimensions2(int dimensions);

	/** Chooses an index given the cost of each; the costs may be changed. */
	int sampleIndex(double[] costSet);

	/** ddogleg's name of setDimensions2, as its kd-tree splitter calls it. */
	@Override
	default void setDimension(int dimensions) {
		setDimensions2(dimensions);
	}

	/** ddogleg's name of sampleIndex, as its kd-tree splitter calls it. */
	@Override
	default int select(double[] costSet) {
		return sampleIndex(costSet);
	}
}
