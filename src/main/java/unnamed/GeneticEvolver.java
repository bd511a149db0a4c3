package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Random sample consensus (RANSAC): each iteration draws a minimal sample, makes a model from it and counts the
 * points within the threshold distance of that model. The model with the most such points wins; they are its
 * match set.
 */
public class GeneticEvolver<Model, Point> implements Evolver<Model, Point> {

	private final Random rand;
	private final int maxIterations;
	private final double threshold;
	private final ModelMerger<Model> merger;
	protected final Class<Point> pointType;

	private Acceptor<Model, Point> generator;
	private DistanceFunction<Model, Point> distance;
	private int sampleSize;

	private final Model candidate;
	private final Model best;
	private boolean found;

	private int[] indexes = new int[0];
	private double[] distances = new double[0];
	private final List<Point> sample = new ArrayList<>();
	private final List<Point> matchSet = new ArrayList<>();
	private final IntList matchIndexes = new IntList();

	/**
	 * @param randSeed seed of the random sampling
	 * @param maxIterations number of samples tried by one call to {@link #process}
	 * @param threshold a point is in a model's match set if its distance from the model is no more than this
	 * @param merger copies models and makes new ones
	 * @param pointType type of the points
	 */
	public GeneticEvolver(long randSeed, int maxIterations, double threshold, ModelMerger<Model> merger,
			Class<Point> pointType) {
		this.rand = new Random(randSeed);
		this.maxIterations = maxIterations;
		this.threshold = threshold;
		this.merger = merger;
		this.pointType = pointType;
		this.candidate = merger.getModel();
		this.best = merger.getModel();
	}

	@Override
	public void setModel(Parallel.Factory<Acceptor<Model, Point>> generatorFactory,
			Parallel.Factory<DistanceFunction<Model, Point>> distanceFactory) {
		this.generator = generatorFactory.newInstance();
		this.distance = distanceFactory.newInstance();
		this.sampleSize = generator.getMinimumPoints();
	}

	/** @return false if there are fewer points than a sample needs or no sample gave a model */
	@Override
	public boolean process(List<Point> points) {
		found = false;
		matchSet.clear();
		matchIndexes.reset();
		final int numPoints = points.size();
		if (numPoints < sampleSize)
			return false;
		if (indexes.length < numPoints) {
			indexes = new int[numPoints];
			distances = new double[numPoints];
		}

		int bestCount = -1;
		for (int iteration = 0; iteration < maxIterations; iteration++) {
			Sampling.drawSample(indexes, numPoints, sampleSize, rand);
			Sampling.copySelected(indexes, sampleSize, points, sample);
			if (!generator.generate(sample, candidate))
				continue;
			distance.setPoint(candidate);
			distance.computeAll(points, distances);
			int count = 0;
			for (int i = 0; i < numPoints; i++)
				if (distances[i] <= threshold)
					count++;
			if (count > bestCount) {
				bestCount = count;
				merger.merge(candidate, best);
				found = true;
				if (count == numPoints)
					break;
			}
		}
		if (!found)
			return false;

		distance.setPoint(best);
		distance.computeAll(points, distances);
		for (int i = 0; i < numPoints; i++) {
			if (distances[i] <= threshold) {
				matchSet.add(points.get(i));
				matchIndexes.add(i);
			}
		}
		return true;
	}

	/** The model with the largest match set of the last successful call to {@link #process}. */
	@Override
	public Model getModel() {
		return best;
	}

	@Override
	public List<Point> getMatchSet() {
		return matchSet;
	}

	@Override
	public int getInputIndex(int matchIndex) {
		return matchIndexes.get(matchIndex);
	}
}
