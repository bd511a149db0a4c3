package unnamed;

/**
 * Dense flow from two image pyramids, given the gradient of each layer of the first.
 *
 * @param <I> the image type
 * @param <D> the derivative image type
 */
public interface PyramidProcessor<I extends ImageBase<I>, D extends ImageBase<D>> {

	/** Writes into out the motion of each pixel of the first pyramid's input to the second's. */
	void process(Pyramid<I> first, D[] derivX, D[] derivY, Pyramid<I> second, Raster out);
}
