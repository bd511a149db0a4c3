package unnamed;

/**
 * Sobel image gradient: like {@link PrewittGradient}, with the centre row (column) weighed twice. The float kernels are divided
 * by 8, so that a ramp gives its slope. floatKernel / doubleKernel are the y-derivative kernels.
 */
public class KernelB {
	static final SquareFloatMatrix floatKernelX = new SquareFloatMatrix(3, new float[]{
			-1 / 8f, 0, 1 / 8f,
			-2 / 8f, 0, 2 / 8f,
			-1 / 8f, 0, 1 / 8f});
	public static final SquareFloatMatrix floatKernel = new SquareFloatMatrix(3, new float[]{
			-1 / 8f, -2 / 8f, -1 / 8f,
			0, 0, 0,
			1 / 8f, 2 / 8f, 1 / 8f});
	static final SquareIntGrid doubleKernelX = new SquareIntGrid(3, new int[]{
			-1, 0, 1,
			-2, 0, 2,
			-1, 0, 1});
	public static final SquareIntGrid doubleKernel = new SquareIntGrid(3, new int[]{
			-1, -2, -1,
			0, 0, 0,
			1, 2, 1});

	/** Without a border the outermost pixels of the derivatives are not written. */
	public static void processFloat(FloatRaster input, FloatRaster derivX, FloatRaster derivY, @Nullable2 FloatGrid border) {
		BorderConvolution.applyFloat(floatKernelX, input, derivX, border);
		BorderConvolution.applyFloat(floatKernel, input, derivY, border);
	}

	public static void processDouble(PlaneD input, PlaneD derivX, PlaneD derivY, @Nullable2 AbstractGridModel<PlaneD> border) {
		BorderConvolution.applyDouble(doubleKernelX, input, derivX, border);
		BorderConvolution.applyDouble(doubleKernel, input, derivY, border);
	}
}
