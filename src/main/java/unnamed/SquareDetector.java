/*
 * Finds square targets among polygons stored in ranges. process clears both pools, then runs three
 * steps in order. seedCandidates scores each polygon against 5- and 9-square ring templates at the
 * midpoint of its score range and turns matches into candidates. buildHierarchy links each
 * candidate to smaller nearby candidates whose centers nearly coincide. emitLeaves writes each
 * accepted top-level group to the polygon pool, seed first and then its child.
 */
package unnamed;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SquareDetector<T extends Copyable<T>> extends ShapeDetector<T> {


	public double overlapThreshold = 0.8;


	public double containmentRatio = 0.15;

	private final ObjectPool<SquareDetector.Candidate> candidates =
			new ObjectPool<>(SquareDetector.Candidate::new, SquareDetector.Candidate::reset);
	private final ObjectPool<PolygonBuffer> polygons =
			new ObjectPool<>(PolygonBuffer::new, PolygonBuffer::reset);


	private final CandidateSource<SquareDetector.Candidate> pool =
			NeighborSearchFactory.createLinear(new DetectorCandidate.Prototype());
	private final CandidateSource.View<SquareDetector.Candidate> candidateView =
			pool.view();


	private final ObjectPool<NeighborList<SquareDetector.Candidate>> neighborLists =
			new ObjectPool<>(NeighborList::new);


	Rasterizer rasterizer = new Rasterizer();
	DoublePoint2D scratchPoint = new DoublePoint2D();

	public SquareDetector (DetectorConfig<T> config) {
		super(config);

		scaleFactor = 2.0;
	}

	private static String describe(final Candidate candidate) {
		return String.format("", candidate.center.x, candidate.center.y, candidate.level);
	}

	/**
	 * Returns 5 or 9 for the better template, or 0 when neither reaches overlapThreshold; a tie
	 * picks 9.
	 */
	int scoreOrientation(final Attribute3 shape, final float threshold) {
		final double score5 = scoreTemplate(shape, threshold, 5);
		final double score9 = scoreTemplate(shape, threshold, 9);
		if (score5 < overlapThreshold && score9 < overlapThreshold)
			return 0;
		return score5 > score9 ? 5 : 9;
	}

	void copyCandidate (Candidate src, PolygonBuffer.Entry dst) {
		dst.polygon.setTo(src.polygon);
		dst.center.setTo(src.center);
		dst.score = src.score;
	}

	void emitLeaves () {
		for (int i = 0; i< candidates.size; i++) {
			final Candidate seed = candidates.get(i);
			if (seed.isChild) continue;
			// A group is accepted either when it is a level-9 seed with exactly one child, or when
			// it is a seed of another level with no children.
			final boolean singleShape = seed.children.size() <= 1 &&
					seed.children.isEmpty() != (seed.level == 9);
			if (!singleShape) continue;
				final PolygonBuffer polygon = polygons.obtain();
				copyCandidate(seed, polygon.entries.obtain());
				for (int j = 0; j< seed.children.size(); j++)
					copyCandidate(seed.children.get(j), polygon.entries.obtain());
				polygon.finish();
		}
	}

	void buildHierarchy () {

		pool.populate(candidates.all(), false);

		for (int i = 0; i< candidates.size; i++) {
			final Candidate seed = candidates.get(i);
			// Looks up at most 10 neighbors within half the seed's size.
			candidateView.query(seed, seed.size / 2, 10, neighborLists);
			for (int j = 0; j< neighborLists.size; j++) {
				final Candidate child = neighborLists.get(j).candidate;
				if (seed == child) continue;
				if (child.size > seed.size)
					continue;
				// Because the child is never larger, this equals the seed's size; for size 40 and
				// ratio 0.15, centers must lie within 6 pixels.
				final double ourThreshold = Math.max(seed.size, child.size);
				if (seed.center.distance(child.center) > ourThreshold * containmentRatio)
					continue;
				// Candidates of equal size pass the size test in both directions, so each can end
				// up marked as the other's child.
				child.isChild = true;
				seed.children.add(child);
				PrintStream f1 = debugStream;
				if (f1 != null)
					f1.printf("%s child of %s\n", describe(seed), describe(child));
			}
		}
	}

	public ObjectPool<PolygonBuffer> getPolygonPool () {
		return polygons;
	}

	// fraction of grid cells whose sampled value matches the expected alternating ring pattern
	double scoreTemplate(Attribute3 shape, float threshold, int squares) {
		rasterizer.setShape(shape, squares);
		// For 5 squares half is 1, giving a 3x3 grid of 9 cells; for 9 squares half is 3, giving
		// 7x7 = 49 cells.
		final int half = (squares - 2) / 2;
		int hits5 = 0;
		for (int y = -half; y<= half; y++) {
			final int yLevel = Math.abs(y);
			for (int x = -half; x<= half; x++) {
				final int xLevel = Math.abs(x);
				rasterizer.gridToImage(x, y, scratchPoint);
				final float l = imageSampler.sample((float) scratchPoint.x, (float) scratchPoint.y);
				// A cell counts as a hit when it is bright exactly on odd rings, where the ring is
				// max(|x|, |y|): the center must be dark and ring 1 bright.
				if ((l > threshold) == (Math.max(yLevel, xLevel) % 2 == 1))
					hits5++;
			}
		}
		final double score = (double) hits5 / ((half*2 + 1)*(half*2 + 1));
		PrintStream f1 = debugStream;
		if (f1 != null)
			f1.printf("poly_sore: p[0]=(%.1f %.1f) template: score=%.2f squares=%d pixels=%.1f\n",
					shape.get(0).x,shape.get(1).y, score, squares, shape.getSideLength(0));
		return score;
	}

	void seedCandidates () {
		List<ScoreRange.Entry> entries = ranges.getEntries();
		for (int i = 0; i<entries.size(); i++) {
			final ScoreRange.Entry candidate = entries.get(i);
			final double mid = (candidate.low + candidate.high) / 2;
			final int orientation = scoreOrientation(candidate.polygon, (float) mid);
			// Polygons that match no template stay in ranges.
			if (orientation <= 0) continue;
			// Each polygon that matches is taken out of ranges, so later detectors do not see it
			// again.
			ranges.remove(candidate);
			final Candidate out = candidates.obtain();
			out.polygon = candidate.polygon;
			out.score = mid;
			out.level = orientation;
			CandidateStats.updateStats(out);
		}
	}

	@Override
	protected void process() {
		candidates.clear();
		polygons.clear();
		seedCandidates();
		buildHierarchy();
		emitLeaves();
	}

	@Override
	public void setDebugStream (@rl6 PrintStream out, @rl6 Set<String> flags) {
		debugStream = DebugStreams.wrap(this, out);
	}

	public static class Candidate extends DetectorCandidate {
		public int level;
		public double score;
		public boolean isChild;
		public List<Candidate> children = new ArrayList<>();

		@Override
		public void reset () {
			super.reset();
			// A level of -1 means no template has been assigned yet.
			level = -1;
			score = 0;
			isChild = false;
			children.clear();
		}
	}
}
