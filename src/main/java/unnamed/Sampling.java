package unnamed;

import java.util.List;
import java.util.Random;

/**
 * Random samples of points for the robust estimators.
 */
public class Sampling {

	/**
	 * Draws sampleSize distinct indexes from 0 .. numPoints-1 into the front of indexes (whose length is
	 * at least numPoints), every subset being equally likely.
	 */
	public static void drawSample(int[] indexes, int numPoints, int sampleSize, Random rand) {
		for (int i = 0; i < numPoints; i++)
			indexes[i] = i;
		for (int i = 0; i < sampleSize; i++) {
			int j = i + rand.nextInt(numPoints - i);
			int t = indexes[i];
			indexes[i] = indexes[j];
			indexes[j] = t;
		}
	}

	/** Replaces the sample's contents with the data points at the first sampleSize indexes. */
	public static <T> void copySelected(int[] indexes, int sampleSize, List<T> data, List<T> sample) {
		sample.clear();
		for (int i = 0; i < sampleSize; i++)
			sample.add(data.get(indexes[i]));
	}
}
