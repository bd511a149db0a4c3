package unnamed;

/**
 * Convolution of the pixels whose kernel window lies inside the image; the edge pixels of the output are left as they
 * are (see {@link BorderConvolution}, which also computes them through a border).
 */
public class InnerConvolution {

	public static void copyFloat(SquareFloatMatrix kernel, FloatRaster input, FloatRaster output) {
		BorderConvolution.applyFloat(kernel, input, output, null);
	}

	public static void copyDouble(SquareIntGrid kernel, PlaneD input, PlaneD output) {
		BorderConvolution.applyDouble(kernel, input, output, null);
	}

	public static void copyFloatSampler(SamplerE kernel, FloatRaster input, FloatRaster output) {
		BorderConvolution.applyFloatSampler(kernel, input, output, null);
	}

	public static void copyDoubleSampler(SamplerF kernel, PlaneD input, PlaneD output) {
		BorderConvolution.applyDoubleSampler(kernel, input, output, null);
	}
}
