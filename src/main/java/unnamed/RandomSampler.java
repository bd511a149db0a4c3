package unnamed;

import java.util.Objects;
import java.util.Random;

/**
 * Picks an index at random from among the indexes with the largest values.
 */
public class RandomSampler implements IndexSampler {

	int dimensions;
	int sampleSize;
	@Nullable2 int[] sampleIndices;
	Random random;

	int subsetSize;

	public RandomSampler( Random random, int subsetSize ) {
		this.random = random;
		this.subsetSize = subsetSize;
	}

	@Override
	public void setDimensions2(int dimensions) {
		this.dimensions = dimensions;
		this.sampleIndices = new int[dimensions];
		// The sample size is capped at the dimension count, so nextInt never exceeds the filled
		// indices.
		this.sampleSize = Math.min(subsetSize,dimensions);
	}

	@Override
	public int sampleIndex(double[] costSet) {
		// setDimensions2 must be called first.
		Objects.requireNonNull(sampleIndices,"Call setDimensions()");
		// negate so that selecting the smallest values picks the largest ones
		for( int i = 0; i < dimensions; i++ )
			costSet[i] = -costSet[i];

		// costSet is modified in place and comes back negated. The first sampleSize indices are
		// those of the largest original values.
		Selection.selectIndexes(costSet,sampleSize-1,dimensions,sampleIndices);

		// Chooses uniformly among the sampleSize best indices.
		return sampleIndices[random.nextInt(sampleSize)];
	}
}
