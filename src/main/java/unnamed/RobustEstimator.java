package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Robust model fitting by random sampling (least median of squares): each iteration draws a minimal
 * sample, makes a model from it and measures every point's distance from that model; the model's error
 * is the distance at the rank given by the inlier fraction (the median at 0.5). The model with the lowest
 * such error wins, so up to that fraction of the points may be outliers. The inliers are then the points
 * nearest the winning model, that fraction of them.
 */
public class RobustEstimator<Model, Point> implements Projector<Model, Point> {

	/** Makes the model generators of the states */
	protected Parallel.Factory<Acceptor<Model, Point>> generatorFactory;
	/** Makes the distance functions of the states */
	protected Parallel.Factory<DistanceFunction<Model, Point>> errorFactory;
	/** Copies models and makes new ones */
	protected final ModelMerger<Model> merger;
	protected final Class<Point> pointType;

	/** Number of points a sample holds */
	protected int sampleSize;
	/** Number of samples tried by one fit */
	protected int maxIterations;
	/** A fit succeeds if its error is no more than this */
	protected double maxError;
	/** Fraction of the points whose distance ranks a model, and of the points kept as inliers */
	protected double inlierFraction;

	/** Draws the seeds of each fit's random sources */
	protected final Random rand;
	/** One random source per iteration of the current fit */
	protected final List<Random> rands = new ArrayList<>();
	/** Work space of point indexes, at least as long as the data set */
	protected int[] indexes = new int[0];

	/** Error of the best model so far */
	protected double bestError;
	/** The state that holds the best model of the last fit */
	protected State chosenState;

	private State workState;
	private final List<Point> inliers = new ArrayList<>();
	private final IntList inlierIndexes = new IntList();

	/**
	 * @param randSeed seed of the random sampling
	 * @param maxIterations number of samples tried by one fit
	 * @param thresholdFit a fit succeeds if the error of its best model is no more than this
	 * @param thresholdStop fraction of the points that rank a model and are kept as inliers
	 * @param merger copies models and makes new ones
	 * @param pointType type of the points
	 */
	public RobustEstimator(long randSeed, int maxIterations, double thresholdFit, double thresholdStop,
						   ModelMerger<Model> merger, Class<Point> pointType) {
		this.rand = new Random(randSeed);
		this.maxIterations = maxIterations;
		this.maxError = thresholdFit;
		this.inlierFraction = thresholdStop;
		this.merger = merger;
		this.pointType = pointType;
	}

	/** Sets the factories of the model generators and distance functions; the sample size comes from a generator. */
	public void setFactories(Parallel.Factory<Acceptor<Model, Point>> generatorType,
							 Parallel.Factory<DistanceFunction<Model, Point>> errorType) {
		this.generatorFactory = generatorType;
		this.errorFactory = errorType;
		this.workState = null;
		sampleSize = generatorFactory.newInstance().getMinimumPoints();
	}

	/** Gives each iteration of the coming fit its own random source. */
	protected void initialize() {
		rands.clear();
		for (int i = 0; i < maxIterations; i++)
			rands.add(new Random(rand.nextLong()));
		chosenState = null;
		inliers.clear();
		inlierIndexes.reset();
	}

	/**
	 * Fits a model to the points.
	 *
	 * @return true if a model was found whose error is no more than the fit threshold
	 */
	public boolean fit(List<Point> dataSet) {
		if (dataSet.size() < sampleSize)
			return false;

		initialize();

		int numPoints = dataSet.size();
		if (indexes.length < numPoints)
			indexes = new int[numPoints];
		if (workState == null)
			workState = new State();
		workState.resize(indexes.length);

		bestError = Double.MAX_VALUE;
		for (int iteration = 0; iteration < maxIterations; iteration++) {
			Sampling.drawSample(workState.sampleIndexes, numPoints, sampleSize, rands.get(iteration));
			Sampling.copySelected(workState.sampleIndexes, sampleSize, dataSet, workState.sample);
			if (!workState.modelGenerator.generate(workState.sample, workState.model))
				continue;
			workState.errorMetric.setPoint(workState.model);
			workState.errorMetric.computeAll(dataSet, workState.errors.data);
			double error = Selection.select(workState.errors.data, Math.max(0, Math.min(numPoints, (int) (numPoints * inlierFraction + 0.5)) - 1), numPoints);
			if (error < bestError) {
				bestError = error;
				workState.markAsBest();
				chosenState = workState;
			}
		}
		if (chosenState == null)
			return false;

		computeInliers(dataSet, numPoints, chosenState);
		return bestError <= maxError;
	}

	/** Keeps as inliers the inlier fraction of the points nearest the state's best model. */
	protected void computeInliers(List<Point> dataSet, int numPoints, State state) {
		inliers.clear();
		inlierIndexes.reset();
		int count = Math.min(numPoints, (int) (numPoints * inlierFraction + 0.5));
		if (count == 0)
			return;
		state.errorMetric.setPoint(state.bestModel);
		state.errorMetric.computeAll(dataSet, state.errors.data);
		Selection.selectIndexes(state.errors.data, count - 1, numPoints, indexes);
		for (int i = 0; i < count; i++) {
			inliers.add(dataSet.get(indexes[i]));
			inlierIndexes.add(indexes[i]);
		}
	}

	@Override
	public boolean process(List<Point> points) {
		return fit(points);
	}

	/** The best model of the last successful fit. */
	@Override
	public Model getModel() {
		return chosenState.bestModel;
	}

	/** The points nearest the best model of the last fit. */
	@Override
	public List<Point> getMatchSet() {
		return inliers;
	}

	@Override
	public int getInputIndex(int matchIndex) {
		return inlierIndexes.get(matchIndex);
	}

	/** Error of the best model of the last fit. */
	public double getError() {
		return bestError;
	}

	/** The work space of one sampling thread: its sample, model, generator and distances. */
	public class State {
		public int[] sampleIndexes = new int[0];
		public final List<Point> sample = new ArrayList<>();
		public final Acceptor<Model, Point> modelGenerator = generatorFactory.newInstance();
		public final DistanceFunction<Model, Point> errorMetric = errorFactory.newInstance();
		public final Model model = merger.getModel();
		/** Copy of the best model this state made */
		public final Model bestModel = merger.getModel();
		public final GrowableDoubleArray errors = new GrowableDoubleArray();

		/** Makes room for a data set of this many points. */
		public void resize(int size) {
			if (sampleIndexes.length < size)
				sampleIndexes = new int[size];
			errors.resize(size);
		}

		/** Keeps a copy of the current model as this state's best. */
		public void markAsBest() {
			merger.merge(model, bestModel);
		}
	}
}
