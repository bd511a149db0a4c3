/*
 * Runs the source on two inputs and copies its two float rasters into the first and second fields
 * of each out pixel.
 */
package unnamed;

public class ImageSampler<T extends Copyable<T>> implements DenseFlow<T> {

	SamplerSource<T> source;
	Class<T> type;

	public ImageSampler(SamplerSource<T> source, Class<T> type) {
		this.source = source;
		this.type = type;
	}

	@Override
	public void process(T input1, T input2, Raster out) {
		source.process(input1, input2);

		FloatRaster first = source.getFirst();
		FloatRaster second = source.getSecond();

		// i counts row-major over out, so both rasters are read as packed arrays of out.width *
		// out.height values.
		for (int y = 0, i = 0; y < out.height; y++) {
			for (int x = 0; x < out.width; x++, i++) {
				Raster.Pixel pixel = out.get(x, y);

				pixel.first = first.data[i];
				pixel.second = second.data[i];
			}
		}
	}

	@Override
	public InputType<T> getInputType() {
		return InputType.of(type);
	}
}
