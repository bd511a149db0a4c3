package unnamed;

/**
 * Dense flow by following every pixel, row after row, with a pyramidal Lucas-Kanade tracker ({@link CostProvider}).
 * A pixel the tracker can't follow gets no motion: NaN in both parts.
 *
 * @param <I> the image type
 * @param <D> the derivative image type
 */
public class ScanlineCost<I extends Copyable<I>, D extends Copyable<D>> implements PyramidProcessor<I, D> {

	private final CostProvider<I, D> tracker;
	/** Half the side of the window each pixel is followed by. */
	private final int radius;
	private final FloatPoint2D motion = new FloatPoint2D();

	public ScanlineCost(CostProvider<I, D> tracker, int radius) {
		this.tracker = tracker;
		this.radius = radius;
	}

	@Override
	public void process(Pyramid<I> first, D[] derivX, D[] derivY, Pyramid<I> second, Raster out) {
		I input = first.getLayer(0);
		if (out.width != input.width || out.height != input.height)
			throw new IllegalArgumentException("The flow must have the size of the images");
		for (int y = 0; y < out.height; y++)
			for (int x = 0; x < out.width; x++) {
				Raster.Pixel pixel = out.get(x, y);
				if (tracker.track(first, derivX, derivY, second, x, y, radius, motion)) {
					pixel.first = motion.x;
					pixel.second = motion.y;
				} else {
					pixel.first = Float.NaN;
					pixel.second = Float.NaN;
				}
			}
	}
}
