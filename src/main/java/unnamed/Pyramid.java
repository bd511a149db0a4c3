package unnamed;

/**
 * An image pyramid: the input image and smaller copies of it, layer 0 the largest.
 *
 * @param <I> the image type
 */
public interface Pyramid<I extends ImageBase<I>> {

	/** Builds the layers from image. */
	void setInput(I image);

	int getLayerCount();

	I getLayer(int layer);

	/** How many input pixels one pixel of the layer spans. */
	double getScale(int layer);
}
