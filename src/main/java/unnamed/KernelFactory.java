package unnamed;

/**
 * Utility class for intializing a sampler pyramid
 */
public class KernelFactory {
	/**
	 * Create a new sampler
	 *
	 * @param width     the width of the input image
	 * @param height    the height of the input image
	 * @param scale     the scale factor between levels, from 0 to 1; 0 derives it from size and levels
	 * @param tolerance values greater than 0 give every level a sigma derived from this value
	 * @param size      the size in pixels of the smallest level
	 * @param levels    the maximum number of levels, including the original image
	 * @param type      the type of image to initialize the sampler for
	 */
	public static <T extends Copyable<T>> InputHolder<T> create(int width, int height,
																double scale, double tolerance, int size, int levels, Class<T> type) {
		if (scale > 1 || scale < 0) throw new IllegalArgumentException("Scale must be 0 <= scale <= 1");
		BorderPolicy border;
		if (scale == 1 || levels == 1) levels = 1;
		else {
			double α = ((double) size) / Math.min(width, height);

			if (scale == 0) scale = Math.pow(α, 1 / (double) (levels - 1));
			else {
				int actualLevels = (int) (Math.log(α) / Math.log(scale) + 0.5);
				if (actualLevels >= levels) actualLevels = levels - 1;
				scale = Math.pow(α, 1 / (double) actualLevels);
				levels = actualLevels + 1;
			}
		}

		border = Registry2.create(type, BorderMode.EXTENDED);

		if (tolerance > 0) {
			double deformation = Math.sqrt(Math.pow(scale, -2) - 1);
			double sigma0 = deformation * tolerance;
			double[] sigmas = new double[levels], weights = new double[levels];
			weights[0] = 1;
			sigmas[0] = sigma0;
			for (int i = 1; i < levels; i++) {
				weights[i] = weights[i - 1] / scale;
				sigmas[i] = sigma0;
			}
			return new AsymmetricKernel<>(border, weights, sigmas, type);
		} else {
			double[] weights = new double[levels];
			weights[0] = 1;
			for (int i = 1; i < levels; i++) weights[i] = weights[i - 1] / scale;
			return new SymmetricKernel<>(border, weights, type);
		}
	}
}
