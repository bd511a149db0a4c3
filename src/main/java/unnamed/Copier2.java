package unnamed;

/**
 * Convolution of the pixels whose kernel window lies inside the image; the edge pixels of the output are left as they
 * are (see {@link Blender2}, which also computes them through a border).
 */
public class Copier2 {

	public static void copyFloat(SquareFloatMatrix kernel, FloatRaster input, FloatRaster output) {
		Blender2.applyFloat(kernel, input, output, null);
	}

	public static void copyDouble(SquareIntGrid kernel, PlaneD input, PlaneD output) {
		Blender2.applyDouble(kernel, input, output, null);
	}

	public static void copyFloatSampler(SamplerE kernel, FloatRaster input, FloatRaster output) {
		Blender2.applyFloatSampler(kernel, input, output, null);
	}

	public static void copyDoubleSampler(SamplerF kernel, PlaneD input, PlaneD output) {
		Blender2.applyDoubleSampler(kernel, input, output, null);
	}
}
