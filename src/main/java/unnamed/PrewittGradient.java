package unnamed;

/**
 * Prewitt image gradient: the x derivative weighs the three pixels of the right column +1 and of the left column -1,
 * the y derivative the rows below and above. The float kernels are divided by 6, so that a ramp gives its slope.
 * floatKernel / doubleKernel are the y-derivative kernels.
 */
public class PrewittGradient {
	static final SquareFloatMatrix floatKernelX = new SquareFloatMatrix(3, new float[]{
			-1 / 6f, 0, 1 / 6f,
			-1 / 6f, 0, 1 / 6f,
			-1 / 6f, 0, 1 / 6f});
	public static final SquareFloatMatrix floatKernel = new SquareFloatMatrix(3, new float[]{
			-1 / 6f, -1 / 6f, -1 / 6f,
			0, 0, 0,
			1 / 6f, 1 / 6f, 1 / 6f});
	static final SquareIntGrid doubleKernelX = new SquareIntGrid(3, new int[]{
			-1, 0, 1,
			-1, 0, 1,
			-1, 0, 1});
	public static final SquareIntGrid doubleKernel = new SquareIntGrid(3, new int[]{
			-1, -1, -1,
			0, 0, 0,
			1, 1, 1});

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
