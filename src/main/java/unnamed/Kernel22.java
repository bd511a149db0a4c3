package unnamed;

/**
 * Three-point image gradient: the difference of the two neighbours along each axis, halved for floats (so that a ramp
 * gives its slope). floatSampler / doubleSampler are the 1-D kernels, run along rows for x and along columns for y.
 */
public class Kernel22 {
	public static final SamplerE floatSampler = new SamplerE(1, new float[]{-0.5f, 0, 0.5f});
	public static final SamplerF doubleSampler = new SamplerF(1, new int[]{-1, 0, 1});

	/** Without a border the outermost pixels of the derivatives are not written. */
	public static void processFloat(FloatRaster input, FloatRaster derivX, FloatRaster derivY, @Nullable2 FloatGrid border) {
		BorderConvolution.convolve(floatSampler.weights, 3, 1, 1, 0, input, derivX, border);
		BorderConvolution.applyFloatSampler(floatSampler, input, derivY, border);
	}

	public static void processDouble(PlaneD input, PlaneD derivX, PlaneD derivY, @Nullable2 AbstractGridModel<PlaneD> border) {
		BorderConvolution.convolve(doubleSampler.weights, 3, 1, 1, 0, input, derivX, border);
		BorderConvolution.applyDoubleSampler(doubleSampler, input, derivY, border);
	}
}
