package unnamed;

/**
 * Per-layer work on image pyramids.
 */
public class PyramidOps {

	/** Gives each image of levels the size of the pyramid's layer of the same index. */
	public static <I extends ImageBase<I>, D extends Copyable<D>> void prepare(Pyramid<I> pyramid, D[] levels) {
		for (int i = 0; i < levels.length; i++) {
			I layer = pyramid.getLayer(i);
			levels[i].reshape(layer.width, layer.height);
		}
	}

	/** The gradient of each layer: its x derivative into derivX[i] and its y derivative into derivY[i]. */
	public static <I extends ImageBase<I>, D extends ImageBase<D>> void scaleLevels(Pyramid<I> pyramid,
			Interpolator2<I, D> gradient, D[] derivX, D[] derivY) {
		for (int i = 0; i < pyramid.getLayerCount(); i++)
			gradient.interpolate(pyramid.getLayer(i), derivX[i], derivY[i]);
	}
}
