package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Dense optical flow by Horn and Schunck's method over an image pyramid: the flow is found on the smallest level first,
 * then carried to each larger one, where the second image is moved back by it (warped) and the flow refined, a few
 * times. Each refinement fits the linearized brightness constancy while keeping the flow smooth (Jacobi steps on the
 * mean of each pixel's four neighbours). The flow along x and y is read with getFirst and getSecond.
 *
 * @param <T> the input image type
 */
public class SamplerSource<T extends Copyable<T>> {

	private final ScaledOptions options;
	/** Reads the second image between pixels (border pixels repeat). */
	private final BorderPolicy<FloatRaster> border;

	private final FloatRaster first = new FloatRaster(1, 1);
	private final FloatRaster second = new FloatRaster(1, 1);

	public SamplerSource(ScaledOptions options, BorderPolicy<FloatRaster> border) {
		this.options = options;
		this.border = border;
	}

	/** Finds the flow from image1 to image2 (same size). */
	public void process(T image1, T image2) {
		if (image1.width != image2.width || image1.height != image2.height)
			throw new IllegalArgumentException("The images must have the same shape");
		List<FloatRaster> pyramid1 = pyramid(toFloat(image1), options.minimumSize);
		List<FloatRaster> pyramid2 = pyramid(toFloat(image2), options.minimumSize);

		FloatRaster u = null, v = null;
		for (int level = pyramid1.size() - 1; level >= 0; level--) {
			FloatRaster a = pyramid1.get(level);
			FloatRaster b = pyramid2.get(level);
			if (u == null) {
				u = new FloatRaster(a.width, a.height);
				v = new FloatRaster(a.width, a.height);
			} else {
				u = enlarge(u, a.width, a.height, (float) a.width / u.width, border);
				v = enlarge(v, a.width, a.height, (float) a.height / v.height, border);
			}
			for (int w = 0; w < options.warps; w++)
				refine(a, b, u, v);
		}
		first.reshape(u.width, u.height);
		second.reshape(v.width, v.height);
		System.arraycopy(u.data, 0, first.data, 0, u.width * u.height);
		System.arraycopy(v.data, 0, second.data, 0, v.width * v.height);
	}

	public FloatRaster getFirst() {
		return first;
	}

	public FloatRaster getSecond() {
		return second;
	}

	static FloatRaster toFloat(Copyable<?> image) {
		ImageAccessor pixels = ImageAccessors.accessorFor(image);
		pixels.setTile(image);
		FloatRaster out = new FloatRaster(image.width, image.height);
		for (int y = 0; y < image.height; y++)
			for (int x = 0; x < image.width; x++)
				out.data[y * out.width + x] = pixels.getFloat(image.index(x, y));
		return out;
	}

	/** The image, then each level half the size of the one before (the mean of 2x2 pixels). */
	static List<FloatRaster> pyramid(FloatRaster image, int minimumSize) {
		List<FloatRaster> levels = new ArrayList<>();
		levels.add(image);
		FloatRaster last = image;
		while (last.width / 2 >= minimumSize && last.height / 2 >= minimumSize) {
			FloatRaster half = new FloatRaster(last.width / 2, last.height / 2);
			for (int y = 0; y < half.height; y++)
				for (int x = 0; x < half.width; x++)
					half.data[y * half.width + x] = (last.get(2 * x, 2 * y) + last.get(2 * x + 1, 2 * y)
							+ last.get(2 * x, 2 * y + 1) + last.get(2 * x + 1, 2 * y + 1)) / 4;
			levels.add(half);
			last = half;
		}
		return levels;
	}

	/** The flow of a smaller level on a level of width x height, its lengths multiplied by gain. */
	static FloatRaster enlarge(FloatRaster flow, int width, int height, float gain, BorderPolicy<FloatRaster> border) {
		FloatRaster out = new FloatRaster(width, height);
		float sx = (float) flow.width / width;
		float sy = (float) flow.height / height;
		border.setCurrent(flow);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				out.data[y * width + x] = gain * border.sample((x + 0.5f) * sx - 0.5f, (y + 0.5f) * sy - 0.5f);
		return out;
	}

	/** Warps b back by the flow, then refines the flow so that a and the warped b agree. */
	private void refine(FloatRaster a, FloatRaster b, FloatRaster u, FloatRaster v) {
		int width = a.width, height = a.height;
		int n = width * height;
		float[] warped = new float[n];
		border.setCurrent(b);
		for (int y = 0, i = 0; y < height; y++)
			for (int x = 0; x < width; x++, i++)
				warped[i] = border.sample(x + u.data[i], y + v.data[i]);

		// gradients of the warped image (central differences, border pixels repeat) and the difference in time
		float[] gx = new float[n], gy = new float[n], gt = new float[n];
		for (int y = 0, i = 0; y < height; y++)
			for (int x = 0; x < width; x++, i++) {
				gx[i] = (warped[y * width + Math.min(width - 1, x + 1)] - warped[y * width + Math.max(0, x - 1)]) / 2;
				gy[i] = (warped[Math.min(height - 1, y + 1) * width + x] - warped[Math.max(0, y - 1) * width + x]) / 2;
				gt[i] = warped[i] - a.data[i];
			}

		float[] u0 = u.data.clone(), v0 = v.data.clone();
		float[] nextU = new float[n], nextV = new float[n];
		float alpha2 = options.alpha * options.alpha;
		for (int k = 0; k < options.iterations; k++) {
			for (int y = 0, i = 0; y < height; y++)
				for (int x = 0; x < width; x++, i++) {
					float meanU = neighbourMean(u.data, x, y, width, height);
					float meanV = neighbourMean(v.data, x, y, width, height);
					// the linearized constancy at the neighbours' mean, pulled toward zero
					float error = gx[i] * (meanU - u0[i]) + gy[i] * (meanV - v0[i]) + gt[i];
					float scale = error / (alpha2 + gx[i] * gx[i] + gy[i] * gy[i]);
					nextU[i] = meanU - gx[i] * scale;
					nextV[i] = meanV - gy[i] * scale;
				}
			System.arraycopy(nextU, 0, u.data, 0, n);
			System.arraycopy(nextV, 0, v.data, 0, n);
		}
	}

	private static float neighbourMean(float[] f, int x, int y, int width, int height) {
		return (f[y * width + Math.max(0, x - 1)] + f[y * width + Math.min(width - 1, x + 1)]
				+ f[Math.max(0, y - 1) * width + x] + f[Math.min(height - 1, y + 1) * width + x]) / 4;
	}
}
