/*
 * Resizes float and byte rasters by whole factors: halving keeps every second pixel of every
 * second row, and upscaling fills each output pixel by sampling the source through a border policy
 * at fractional coordinates. Each public method reshapes the destination first, then hands rows to
 * Parallel.loopFor, so each row is written on its own.
 */
package unnamed;

public class ImageScaler {
	private static void decimateRow(FloatRaster src, FloatRaster dst, int y) {
        // Output row y reads source row 2y (y = 3 reads row 6), and ii steps by 2 so output column
        // x reads source column 2x; stride is used because a row may be longer than width.
        int yIn = y * 2;
        int ii = yIn * src.stride, io = y * dst.stride;
		for(int xOut = 0; xOut < dst.width; xOut++, ii += 2, io++) {
			dst.data[io] = src.data[ii];
		}
	}

	private static void decimateRowBytes(ByteImage src, ByteImage dst, int y) {
		int yIn = y * 2;
        int ii = yIn * src.stride, io = y * dst.stride;
		for(int xOut = 0; xOut < dst.width; xOut++, ii += 2, io++) {
			dst.data[io] = src.data[ii];
		}
	}

	private static void interpolateRow(float step, FloatRaster dst, BorderPolicy<FloatRaster> policy, int y) {
		float py = y * step;
		for(int x = 0, o = dst.index(0, y); x < dst.width; x++, o++) {
			dst.data[o] = policy.sample(x * step, py);
		}
	}

	private static void interpolateRowBytes(float step, ByteImage dst, BorderPolicy<ByteImage> policy, int y) {
		float py = y * step;
		for(int x = 0, o = dst.index(0, y); x < dst.width; x++, o++) {
			dst.data[o] = (byte)policy.sample(x * step, py);
		}
	}

	public static void halve(FloatRaster src, FloatRaster dst) {
		// Odd sizes round down, so a 5-pixel-wide source gives 2 columns taken from x = 0 and 2.
		dst.reshape(src.width / 2, src.height / 2);

		Parallel.loopFor(0, dst.height, (y) -> {
			decimateRow(src, dst, y);
		});
	}

	public static void halveBytes(ByteImage src, ByteImage dst) {
		dst.reshape(src.width / 2, src.height / 2);

		Parallel.loopFor(0, dst.height, (y) -> {
			decimateRowBytes(src, dst, y);
		});
	}

	public static void upscale(FloatRaster src, FloatRaster dst, int scale, BorderPolicy<FloatRaster> borderPolicy) {
		dst.reshape(src.width * scale, src.height * scale);
        float step = 1f / scale;
		// The policy is bound to src before the parallel rows sample it; with scale 4 the step is
		// 0.25, so output x = 5 samples source x = 1.25.
		borderPolicy.setCurrent(src);
		Parallel.loopFor(0, dst.height, (y) -> {
			interpolateRow(step, dst, borderPolicy, y);
		});
	}

	public static void upscaleBytes(ByteImage src, ByteImage dst, int scale, BorderPolicy<ByteImage> borderPolicy) {
		dst.reshape(src.width * scale, src.height * scale);
        float step = 1f / scale;
		borderPolicy.setCurrent(src);
		Parallel.loopFor(0, dst.height, (y) -> {
			interpolateRowBytes(step, dst, borderPolicy, y);
		});
	}

}
