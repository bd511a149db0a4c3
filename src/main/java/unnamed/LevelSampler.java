package unnamed;

/**
 * A pyramid whose every layer halves the one before it: each pixel is the mean of the 2x2 pixels it covers.
 * Layer 0 is the input image itself.
 *
 * @param <I> the image type
 */
public class LevelSampler<I extends Copyable<I>> implements Pyramid<I> {

	private final Class<I> type;
	private final Object[] layers;
	private final ImageAccessor reader;
	private final ImageAccessor writer;
	private final float[] pixel = new float[1];

	/** A pyramid of count layers. */
	public LevelSampler(int count, Class<I> type) {
		if (count < 1)
			throw new IllegalArgumentException("A pyramid has at least one layer");
		this.type = type;
		this.layers = new Object[count];
		this.reader = ImageAccessors.accessorFor(InputType.of(type));
		this.writer = ImageAccessors.accessorFor(InputType.of(type));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setInput(I image) {
		layers[0] = image;
		for (int i = 1; i < layers.length; i++) {
			I above = (I) layers[i - 1];
			int width = above.width / 2, height = above.height / 2;
			if (width < 1 || height < 1)
				throw new IllegalArgumentException("The image is too small for " + layers.length + " layers");
			I layer = layers[i] == null ? ArrayFactory.create(type, width, height) : (I) layers[i];
			layer.reshape(width, height);
			reader.setTile(above);
			writer.setTile(layer);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					pixel[0] = (reader.getFloat(above.index(2 * x, 2 * y)) + reader.getFloat(above.index(2 * x + 1, 2 * y))
							+ reader.getFloat(above.index(2 * x, 2 * y + 1))
							+ reader.getFloat(above.index(2 * x + 1, 2 * y + 1))) / 4;
					writer.getPixels(layer.index(x, y), pixel);
				}
			layers[i] = layer;
		}
	}

	@Override
	public int getLayerCount() {
		return layers.length;
	}

	@Override
	@SuppressWarnings("unchecked")
	public I getLayer(int layer) {
		return (I) layers[layer];
	}

	@Override
	public double getScale(int layer) {
		return 1 << layer;
	}
}
