package unnamed;

/**
 * Scales an image to zero mean and a largest absolute value of one, and scales another image by the same numbers, so
 * that both images of a pair are scaled alike. The numbers are kept in a point: x the mean, y the divisor.
 */
public class ImageTransforms {

	/** output = (input - mean) / max |input - mean| (divisor 1 for a flat image); mean and divisor go into params. */
	public static void applyAndCapture(Copyable<?> input, Copyable<?> output, MutablePoint2D params) {
		double sum = 0;
		for (int y = 0; y < input.height; y++)
			for (int x = 0, i = input.index(0, y); x < input.width; x++, i++)
				sum += SampleCopier.valueAt(input, i);
		int n = input.width * input.height;
		double mean = n == 0 ? 0 : sum / n;
		double max = 0;
		for (int y = 0; y < input.height; y++)
			for (int x = 0, i = input.index(0, y); x < input.width; x++, i++)
				max = Math.max(max, Math.abs(SampleCopier.valueAt(input, i) - mean));
		params.x = mean;
		params.y = max == 0 ? 1 : max;
		applyCaptured(input, params, output);
	}

	/** output = (input - params.x) / params.y, output reshaped to input's size. */
	public static void applyCaptured(Copyable<?> input, MutablePoint2D params, Copyable<?> output) {
		output.reshape(input.width, input.height);
		for (int y = 0; y < input.height; y++) {
			int i = input.index(0, y), o = output.index(0, y);
			for (int x = 0; x < input.width; x++, i++, o++)
				SampleCopier.setValue(output, o, (SampleCopier.valueAt(input, i) - params.x) / params.y);
		}
	}
}
