package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the best hypothesis for a set of points. Points accepted by the filter have their regions
 * evaluated, the points whose far share exceeds their close share are sampled, sampled points with a
 * high enough score become hypotheses, and after refinement the best hypothesis is kept together with
 * the refined hypotheses that score almost as well and lie close to it.
 */
public class RansacEstimator<T extends Copyable<T>> {
	/** Region counts of the accepted points */
	protected ObjectPool<RegionSample> matches = new ObjectPool<>(RegionSample::new);
	/** The histogram the sample was selected off of */
	private final GrowableDoubleArray scoreHistogram = new GrowableDoubleArray();
	// permutation used during sample selection
	private final IntList permutation = new IntList();
	// list of candidates after a simple thresholding operation is performed on the data
	private final List<SamplePoint> candidates = new ArrayList<SamplePoint>();
	/** contains the pixels which were sampled. */
	protected List<SamplePoint> sample = new ArrayList<SamplePoint>();
	/** Pool of hypothesis */
	protected ObjectPool<Hypothesis> hypotheses = new ObjectPool<>(Hypothesis::new);
	/** Hypothesis which have been refined */
	private final ObjectPool<Hypothesis> refinedHypotheses = new ObjectPool<>(Hypothesis::new);
	/** Locations of the refined hypotheses close to the best hypothesis */
	private final List<SamplePoint> inlierPoints = new ArrayList<SamplePoint>();
	/** Evaluates the regions around each accepted point */
	private RegionEvaluator<T> evaluator;
	/** Scores each sampled point */
	protected PointScorer<T> sampler;
	/** filters out points from being considered in the estimation */
	private PointFilter<T> pointFilter;
	/** Parameters */
	protected EstimatorOptions options;
	/** Used to refine the hypotheses */
	private HypothesisRefiner refiner;
	// Object used to compute the distance between points
	private final PointDistance distance = new PointDistance();
	// The best object found by this estimator
	@Nullable2 private Hypothesis bestHypothesis;

	// True if the estimator has computed an output or not
	private boolean computed;
	// True if refined hypotheses were found close to the best one
	protected boolean valid;

	protected RansacEstimator() {
	}

	/**
	 * Creates the estimator
	 *
	 * @param evaluator Region evaluation function
	 * @param sampler Scoring function for sampled points
	 * @param pointFilter Filters out inactive data
	 * @param options Parameters
	 */
	public RansacEstimator(RegionEvaluator<T> evaluator,
						   PointScorer<T> sampler,
						   PointFilter<T> pointFilter,
						   EstimatorOptions options) {
		this.evaluator = evaluator;
		this.sampler = sampler;
		this.pointFilter = pointFilter;

		this.options = options;
		this.refiner = new HypothesisRefiner(options.refineSettings);
	}

	/**
	 * Collects the locations of refined hypotheses which score almost as well as the given one and lie close to it
	 *
	 * @param h Hypothesis
	 * @return True if any were found
	 */
	private boolean collectNeighbors(Hypothesis h) {
		// if it is almost as good as the best then consider it
		final double ta = h.score * 0.9;

		for (int i = 0; i < refinedHypotheses.size; i++) {
			Hypothesis b = refinedHypotheses.get(i);
			if (b.score >= ta) {
				if (distance.compute(b.location, h.location) <= options.neighborDistance) {
					inlierPoints.add(b.location);
				}
			}
		}

		return !inlierPoints.isEmpty();
	}

	protected void computeScores() {
		// highest background score seen
		double highestBackgroundScore = 0;

		for (int i = 0; i < sample.size(); i++) {
			SamplePoint candidate = sample.get(i);
			double scoreBackground = sampler.score(candidate);

			highestBackgroundScore = Math.max(highestBackgroundScore, scoreBackground);
			// just skip over low quality background samples
			if (scoreBackground < options.minScore)
				continue;

			// keep the point as a new hypothesis
			Hypothesis h = hypotheses.grow();
			h.index = 0;
			h.location.setTo(candidate);
			h.score = scoreBackground;
		}
	}

	/**
	 * Finds the best hypothesis for the given points
	 *
	 * @param matches Candidate points
	 */
	protected void estimate(ObjectPool<SamplePoint> matches) {
		computed = false;
		valid = false;
		bestHypothesis = null;
		hypotheses.reset();
		refinedHypotheses.reset();
		inlierPoints.clear();
		scoreHistogram.reset();
		permutation.reset();
		candidates.clear();
		sample.clear();

		// let the evaluator count the regions of each accepted point
		this.matches.reset();
		RegionSample pg = this.matches.grow();
		int totalFar = 0, totalClose = 0;
		for (int i = 0; i < matches.size; i++) {
			SamplePoint candidate = matches.get(i);

			if (pointFilter.accept(candidate)) {
				pg.point = candidate;
				if (evaluator.evaluate(pg)) {
					totalFar += pg.farCount;
					totalClose += pg.closeCount;

					pg = this.matches.grow();
				}
			}
		}
		this.matches.removeTail();

		// if any of the regions pixel count is too big notify the evaluator
		if (totalFar > 268435455)
			evaluator.onFarTotalExceeded();
		if (totalClose > 268435455)
			evaluator.onCloseTotalExceeded();

		selectSamples(totalFar, totalClose);

		computeScores();

		if (hypotheses.size == 0)
			return;

		refiner.refine(hypotheses, refinedHypotheses);
		bestHypothesis = findBest();

		if (bestHypothesis != null) {
			valid = collectNeighbors(bestHypothesis);
			computed = true;
		}
	}

	public List<SamplePoint> getInliers() {
		return inlierPoints;
	}

	/**
	 * Returns the hypothesis with the highest score
	 *
	 * @return The best hypothesis
	 */
	public @Nullable2 Hypothesis getBest() {
		return bestHypothesis;
	}

	/**
	 * Pool of hypotheses before refinement.
	 *
	 * @return Pool of hypotheses
	 */
	public ObjectPool<Hypothesis> getHypotheses() {
		return hypotheses;
	}

	public ObjectPool<RegionSample> getMatches() {
		return matches;
	}

	/**
	 * Pool of refined hypotheses.
	 *
	 * @return Pool of hypotheses
	 */
	public ObjectPool<Hypothesis> getRefinedHypotheses() {
		return refinedHypotheses;
	}

	public HypothesisRefiner getRefiner() {
		return refiner;
	}

	public List<SamplePoint> getSample() {
		return sample;
	}

	public GrowableDoubleArray getScoreHistogram() {
		return scoreHistogram;
	}

	public List<SamplePoint> getInlierPoints() {
		return candidates;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean hasComputed() {
		return computed;
	}

	/**
	 * Finds the refined hypothesis with the highest score
	 */
	public @Nullable2 Hypothesis findBest() {
		double bestScore = 0;
		Hypothesis bestRect = null;

		for (int i = 0; i < refinedHypotheses.size; i++) {
			Hypothesis re = refinedHypotheses.get(i);
			if (re.score > bestScore) {
				bestScore = re.score;
				bestRect = re;
			}
		}

		return bestRect;
	}

	/**
	 * Keeps the points whose share of the far region is larger than their share of the close region. If there
	 * are more of them than allowed, only the ones with the largest difference are sampled.
	 *
	 * @param totalFar Total number of pixels in the far region
	 * @param totalClose Total number of pixels in the close region
	 */
	protected void selectSamples(double totalFar, double totalClose) {
		// find points worth considering and compute the histogram at the same time
		for (int i = 0; i < matches.size; i++) {
			RegionSample r = matches.get(i);
			double far = r.farCount/totalFar;
			double close = r.closeCount/totalClose;
			if (far > close) {
				scoreHistogram.add(-(far-close));
				candidates.add(r.point);
			}
		}
		if (options.maxSamples < scoreHistogram.size) {
			int length = Math.min(options.maxSamples, scoreHistogram.size);
			permutation.resize(scoreHistogram.size);
			PartialSort.selectIndexes(scoreHistogram.data, length-1, scoreHistogram.size, permutation.data);
			for (int i = 0; i < length; i++) {
				sample.add(candidates.get(permutation.get(i)));
			}
		} else {
			sample.addAll(candidates);
		}
	}
}
