package unnamed;

/**
 * Convolution over a whole image: pixels whose kernel window lies inside the image read it directly, the others read
 * through the border (InnerConvolution runs the same without a border and leaves those edge pixels as they are). The kernel is
 * not flipped: out(x, y) = sum of weight(i, j) * in(x + i - centreX, y + j - centreY).
 */
public class BorderConvolution {

	public static void applyFloat(SquareFloatMatrix kernel, FloatRaster input, FloatRaster output, @Nullable2 FloatGrid border) {
		convolve(kernel.data, kernel.size, kernel.size, kernel.border, kernel.border, input, output, border);
	}

	public static void applyDouble(SquareIntGrid kernel, PlaneD input, PlaneD output, @Nullable2 AbstractGridModel<PlaneD> border) {
		convolve(kernel.data, kernel.size, kernel.size, kernel.border, kernel.border, input, output, border);
	}

	/** Convolves each column with the 1-D kernel. */
	public static void applyFloatSampler(SamplerE kernel, FloatRaster input, FloatRaster output, @Nullable2 FloatGrid border) {
		convolve(kernel.weights, 1, kernel.weights.length, 0, kernel.radius, input, output, border);
	}

	/** Convolves each column with the 1-D kernel. */
	public static void applyDoubleSampler(SamplerF kernel, PlaneD input, PlaneD output, @Nullable2 AbstractGridModel<PlaneD> border) {
		convolve(kernel.weights, 1, kernel.weights.length, 0, kernel.radius, input, output, border);
	}

	/** Weights are w[j*kw + i] for a kw x kh window centred at (cx, cy); without a border the edge pixels are skipped. */
	static void convolve(float[] w, int kw, int kh, int cx, int cy, FloatRaster input, FloatRaster output,
			@Nullable2 FloatGrid border) {
		Checks.checkSameShape(input, output);
		if (border != null)
			border.setImage(input);
		for (int y = 0; y < input.height; y++) {
			boolean innerRow = y - cy >= 0 && y - cy + kh <= input.height;
			for (int x = 0; x < input.width; x++) {
				float sum = 0;
				if (innerRow && x - cx >= 0 && x - cx + kw <= input.width) {
					for (int j = 0; j < kh; j++) {
						int index = input.startIndex + (y - cy + j) * input.stride + x - cx;
						for (int i = 0; i < kw; i++)
							sum += w[j * kw + i] * input.data[index + i];
					}
				} else if (border != null) {
					for (int j = 0; j < kh; j++)
						for (int i = 0; i < kw; i++)
							sum += w[j * kw + i] * border.get(x - cx + i, y - cy + j);
				} else {
					continue;
				}
				output.set(x, y, sum);
			}
		}
	}

	/** The integer form of {@link #convolve(float[], int, int, int, int, FloatRaster, FloatRaster, FloatGrid)}. */
	static <T extends GridData<T>> void convolve(int[] w, int kw, int kh, int cx, int cy, T input, GridData<?> output,
			@Nullable2 AbstractGridModel<T> border) {
		Checks.checkSameShape(input, output);
		if (border != null)
			border.setImage(input);
		for (int y = 0; y < input.height; y++) {
			boolean innerRow = y - cy >= 0 && y - cy + kh <= input.height;
			for (int x = 0; x < input.width; x++) {
				int sum = 0;
				if (innerRow && x - cx >= 0 && x - cx + kw <= input.width) {
					for (int j = 0; j < kh; j++)
						for (int i = 0; i < kw; i++)
							sum += w[j * kw + i] * input.getValue(x - cx + i, y - cy + j);
				} else if (border != null) {
					for (int j = 0; j < kh; j++)
						for (int i = 0; i < kw; i++)
							sum += w[j * kw + i] * border.valueAt(x - cx + i, y - cy + j);
				} else {
					continue;
				}
				output.setValue(x, y, sum);
			}
		}
	}
}
