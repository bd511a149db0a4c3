package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides from the number and spread of the tracked points when the tracker
 * is reset and its tracks are re-selected through a {@link TileGrid}.
 */
public class KeyframeSelector<I extends ImageBase<I>, IT extends MotionState<IT>> {
	private final FeatureTracker<I, IT> source;
	protected TileGrid<BaseNode> history =
			TileGrid.create(3);

	private final List<BaseNode> buffer = new ArrayList<>();

	protected double spacing;
	protected boolean needsReset = false;
	private double lastSpacing;
	private int lastSize;
	private final int minCount;
	private final double minSpacingRatio;
	private final double minSpreadRatio;
	private final BoundingBox bounds = new BoundingBox();

	public KeyframeSelector(FeatureTracker<I, IT> source, int minCount, double minSpacingRatio, double minSpreadRatio) {
		this.source = source;
		this.minCount = minCount;
		this.minSpacingRatio = minSpacingRatio;
		this.minSpreadRatio = minSpreadRatio;
	}

	/**
	 * Computes the bounding box of the tracked points and the spacing derived from it.
	 */
	private void updateBounds(int size) {
		bounds.y0 = bounds.x0 = Double.MAX_VALUE;
		bounds.y1 = bounds.x1 = -Double.MAX_VALUE;

		List<Candidate2> points = source.getState().getTracks();
		for (int i = 0; i < points.size(); i++) {
			Point23 curr = points.get(i).position;
			if (curr.x > bounds.x1) { bounds.x1 = curr.x; }
			if (curr.y > bounds.y1) { bounds.y1 = curr.y; }

			if (curr.x < bounds.x0) { bounds.x0 = curr.x; }
			if (curr.y < bounds.y0) { bounds.y0 = curr.y; }
		}

		spacing = bounds.area() / size;
	}

	private void collect(Population<I> observer, int width, int height) {
		history.resize(width, height);
		buffer.clear();
		history.select(observer.listTracks(null), buffer);
		for (int i = 0; i < buffer.size(); i++) {
			BaseNode pi = buffer.get(i);
			observer.contains(pi);
		}
	}

	public FeatureTracker<I, IT> getSource() { return source; }

	public boolean offer(I feature) {
		if (!source.process(feature)) return false;

		done:
		{
			Population<I> population = source.getPopulation();
			List<Candidate2> points = source.getState().getTracks();
			int sz = points.size();

			updateBounds(feature.width * feature.height);
			if (sz < minCount) {
				// There aren't enough points.
			} else if (needsReset) {
				// First frame after a reset: remember its statistics.
				needsReset = false;
				lastSpacing = spacing;
				lastSize = points.size();
				break done;
			} else if (sz < lastSize * minSpacingRatio ||
					spacing < minSpreadRatio * lastSpacing) {
				// Too many tracks were lost or the tracks have drawn together.
			} else {
				// The tracks are good, so continue
				break done;
			}

			// Re-select the tracks and reset the tracker.
			collect(population, feature.width, feature.height);
			source.reset();
			needsReset = true;
		}

		return true;
	}
}
