package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * Version of {@link RobustEstimator} that evaluates its hypotheses in parallel and keeps the one with the
 * lowest error.
 */
public class ParallelRansacEstimator<Model,Point> extends RobustEstimator<Model,Point> {
	volatile int bestIndex;
	@Nullable2
	volatile RobustEstimator<Model,Point>.State bestState;

	final Object lock = new Object();
	final ObjectPool2<RobustEstimator<Model,Point>.State> stateCache;

	public ParallelRansacEstimator(long randSeed,
								   int maxIterations,
								   double thresholdFit,
								   double thresholdStop,
								   ModelMerger<Model> merger, Class<Point> pointType)
	{
		super(randSeed,maxIterations,thresholdFit, thresholdStop, merger,pointType);

		// Each worker gets its own pooled state; resetState sizes it from indexes.length.
		stateCache = new ObjectPool2<>(this::newState,this::resetState, RobustEstimator.State.class);
	}

	public ParallelRansacEstimator(long randSeed,
								   int maxIterations,
								   ModelMerger<Model> merger, Class<Point> pointType)
	{
		// The maximum fit threshold and a zero stop threshold.
		this(randSeed,maxIterations, Double.MAX_VALUE,0,merger,pointType);
	}

	private RobustEstimator<Model,Point>.State newState() {
		return new State();
	}

	private void resetState( RobustEstimator<Model,Point>.State state ) {
		state.resize(indexes.length);
	}

	/**
	 * Evaluates the hypothesis drawn for one iteration. If it has the best error found so far it becomes
	 * the best state.
	 */
	private void evaluateHypothesis(int numPoints, List<Point> dataSet, RobustEstimator<Model, Point>.State generator, int iteration) {
		// The random source is chosen by iteration, not by thread, so each sample depends only on
		// the iteration number.
		Sampling.drawSample(generator.sampleIndexes, numPoints, sampleSize, rands.get(iteration));
		Sampling.copySelected(generator.sampleIndexes,sampleSize,dataSet,generator.sample);

		if( !generator.modelGenerator.generate(generator.sample,generator.model))
			return;

		// compute model error
		generator.errorMetric.setPoint(generator.model);
		generator.errorMetric.computeAll(dataSet, generator.errors.data);
		// The error is the value at rank round(numPoints*inlierFraction) - 1; for example, 100 points
		// at 0.5 use rank 49.
		double error = Selection.select(generator.errors.data, Math.max(0, Math.min(numPoints, (int)(numPoints*inlierFraction+0.5)) - 1),numPoints);

		// save the model error and index of the evaluated hypotheses
		if( error > bestError )
			return;

		// The earlier comparison ran without the lock, so it is repeated here in case another
		// thread improved the best error meanwhile.
		synchronized (lock) {
			if (error > bestError)
				return;
			// on a tie the earlier iteration wins, so the result does not depend on thread timing
			else if (error == bestError && this.bestIndex < iteration)
				return;

			generator.markAsBest();
			bestError = error;
			bestIndex = iteration;
			bestState = generator;
		}
	}

	@Override
	public boolean fit(List<Point> dataSet) {
		if( dataSet.size() < sampleSize )
			return false;

		initialize();

		int numPoints = dataSet.size();

		// sanity check data structure size
		if( indexes.length < numPoints )
			indexes = new int[numPoints];

		// initialize fit parameters
		bestError = Double.MAX_VALUE;
		bestState = null;

		// This must follow the growth of indexes, because resetState sizes states from
		// indexes.length.
		stateCache.reset();
		Parallel.loopFor(0,maxIterations,1,stateCache,(state,idx)->{
			evaluateHypothesis(numPoints,dataSet,state,idx);
		});

		// Throws NullPointerException if no iteration recorded a best state.
		chosenState = Objects.requireNonNull(bestState);
		Objects.requireNonNull(chosenState);
		computeInliers(dataSet, numPoints,chosenState);

		return bestError <= maxError;
	}

	@Override
	public void setFactories(Parallel.Factory<Acceptor<Model, Point>> generatorType, Parallel.Factory<DistanceFunction<Model, Point>> errorType) {
		this.generatorFactory = generatorType;
		this.errorFactory = errorType;

		// Pooled states built with the old factories are dropped, and the sample size is taken
		// from a fresh generator.
		stateCache.clear();
		sampleSize = this.generatorFactory.newInstance().getMinimumPoints();
	}

}
