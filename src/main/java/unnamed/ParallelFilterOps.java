package unnamed;

import org.ddogleg.struct.DogArray_F32;

/**
 * Binary images from grey images, rows split across threads. A pixel becomes 1 when it is at or below its threshold
 * (down) or above it (not down), else 0. The global forms compare with one threshold; the local forms compare each
 * pixel with scale times the mean of its neighbourhood, a square of side length.toInt(min(width, height)) (radius
 * half of it): a Gaussian-weighted mean (sigma = radius / 2, as Kernels makes it) for the plain forms, a box mean for
 * the masked forms, whose pool lends each block of rows its row sums. At the border only the neighbours inside the
 * image count. buffer0 receives the mean and buffer1 the row pass; integer buffers hold it rounded.
 */
public class ParallelFilterOps {

	public static void filterRaster(FloatRaster input, ByteImage output, OptionCode length, float scale, boolean down,
									FloatRaster buffer0, FloatRaster buffer1) {
		localGaussian(input, output, length, scale, down, buffer0, buffer1);
	}

	public static void filterCube(UnsignedShortRaster input, ByteImage output, OptionCode length, float scale,
								  boolean down, UnsignedShortRaster buffer0, UnsignedShortRaster buffer1) {
		localGaussian(input, output, length, scale, down, buffer0, buffer1);
	}

	public static void filterImage(ByteImage input, ByteImage output, OptionCode length, float scale, boolean down,
								   ByteImage buffer0, ByteImage buffer1) {
		localGaussian(input, output, length, scale, down, buffer0, buffer1);
	}

	public static void filterRasterMasked(FloatRaster input, ByteImage output, OptionCode length, float scale,
										  boolean down, FloatRaster buffer0, FloatRaster buffer1,
										  ObjectPool2<DogArray_F32> pool) {
		ObjectPool2<DogArray_F32> rows = pool != null ? pool : new ObjectPool2<>(DogArray_F32::new);
		localMean(input, output, length, scale, down, buffer0, buffer1, (y, r) -> Parallel.loopFor(0, input.height, 1,
				rows, (sums, row) -> meanRow(input, buffer1, r, row, sums.resize(input.width + 1).data)));
		rows.reset();
	}

	public static void filterCubeMasked(UnsignedShortRaster input, ByteImage output, OptionCode length, float scale,
										boolean down, UnsignedShortRaster buffer0, UnsignedShortRaster buffer1,
										ObjectPool2<IntList> pool) {
		localMeanInt(input, output, length, scale, down, buffer0, buffer1, pool);
	}

	public static void filterImageMasked(ByteImage input, ByteImage output, OptionCode length, float scale,
										 boolean down, ByteImage buffer0, ByteImage buffer1, ObjectPool2<IntList> pool) {
		localMeanInt(input, output, length, scale, down, buffer0, buffer1, pool);
	}

	public static void applyFloat(FloatRaster input, ByteImage output, float threshold, boolean down) {
		threshold(input, output, threshold, down);
	}

	public static void applyDouble(DoubleRaster input, ByteImage output, double threshold, boolean down) {
		threshold(input, output, threshold, down);
	}

	public static void applyInt(PlaneD input, ByteImage output, int threshold, boolean down) {
		threshold(input, output, threshold, down);
	}

	public static void applyLong(IntPixelBuffer input, ByteImage output, int threshold, boolean down) {
		threshold(input, output, threshold, down);
	}

	public static void applyCube(UnsignedShortRaster input, ByteImage output, int threshold, boolean down) {
		threshold(input, output, threshold, down);
	}

	public static void applyImage(ByteImage input, ByteImage output, int threshold, boolean down) {
		threshold(input, output, threshold, down);
	}

	private static void threshold(Copyable<?> input, ByteImage output, double threshold, boolean down) {
		Parallel.loopFor(0, input.height, y -> {
			for (int x = 0; x < input.width; x++)
				output.data[output.index(x, y)] = mark(SampleCopier.valueAt(input, input.index(x, y)), threshold, down);
		});
	}

	private static byte mark(double value, double threshold, boolean down) {
		return (byte) ((down ? value <= threshold : value > threshold) ? 1 : 0);
	}

	private static int radius(ImageBase<?> input, OptionCode length) {
		return length.toInt(Math.min(input.width, input.height)) / 2;
	}

	private static <T extends Copyable<T>> void localGaussian(T input, ByteImage output, OptionCode length,
			float scale, boolean down, T mean, T rows) {
		int radius = radius(input, length);
		int[] weights = Kernels.create(SamplerF.class, -1, radius).weights;
		rows.reshape(input.width, input.height);
		mean.reshape(input.width, input.height);
		Parallel.loopFor(0, input.height, y -> smooth(input, rows, weights, y, 1, 0));
		Parallel.loopFor(0, input.height, y -> smooth(rows, mean, weights, y, 0, 1));
		compare(input, mean, output, scale, down);
	}

	/** The box mean, its row pass given (radius in, writing rows), its column pass here. */
	private static <T extends Copyable<T>> void localMean(T input, ByteImage output, OptionCode length, float scale,
			boolean down, T mean, T rows, RowPass rowPass) {
		int radius = radius(input, length);
		int[] weights = new int[2 * radius + 1];
		java.util.Arrays.fill(weights, 1);
		rows.reshape(input.width, input.height);
		mean.reshape(input.width, input.height);
		rowPass.run(input.height, radius);
		Parallel.loopFor(0, input.height, y -> smooth(rows, mean, weights, y, 0, 1));
		compare(input, mean, output, scale, down);
	}

	private static <T extends Copyable<T>> void localMeanInt(T input, ByteImage output, OptionCode length, float scale,
			boolean down, T mean, T rows, ObjectPool2<IntList> pool) {
		ObjectPool2<IntList> sums = pool != null ? pool : new ObjectPool2<>(IntList::new);
		localMean(input, output, length, scale, down, mean, rows, (y, r) -> Parallel.loopFor(0, input.height, 1, sums,
				(list, row) -> {
					list.resize(input.width + 1);
					meanRow(input, rows, r, row, list.data);
				}));
		sums.reset();
	}

	private interface RowPass {
		void run(int height, int radius);
	}

	/** Row y's box means by running sums: sums[x] holds the sum of the row's first x values. */
	private static void meanRow(Copyable<?> input, Copyable<?> rows, int radius, int y, float[] sums) {
		sums[0] = 0;
		for (int x = 0; x < input.width; x++)
			sums[x + 1] = sums[x] + (float) SampleCopier.valueAt(input, input.index(x, y));
		for (int x = 0; x < input.width; x++) {
			int x0 = Math.max(0, x - radius), x1 = Math.min(input.width, x + radius + 1);
			store(rows, rows.index(x, y), (sums[x1] - sums[x0]) / (double) (x1 - x0));
		}
	}

	private static void meanRow(Copyable<?> input, Copyable<?> rows, int radius, int y, int[] sums) {
		sums[0] = 0;
		for (int x = 0; x < input.width; x++)
			sums[x + 1] = sums[x] + (int) SampleCopier.valueAt(input, input.index(x, y));
		for (int x = 0; x < input.width; x++) {
			int x0 = Math.max(0, x - radius), x1 = Math.min(input.width, x + radius + 1);
			store(rows, rows.index(x, y), (sums[x1] - sums[x0]) / (double) (x1 - x0));
		}
	}

	/** Row y of dst: the weighted mean of src along (dx, dy), leaving out the taps outside the image. */
	private static void smooth(Copyable<?> src, Copyable<?> dst, int[] weights, int y, int dx, int dy) {
		int r = weights.length / 2;
		for (int x = 0; x < src.width; x++) {
			double total = 0;
			long weight = 0;
			for (int k = -r; k <= r; k++) {
				int sx = x + k * dx, sy = y + k * dy;
				if (sx < 0 || sy < 0 || sx >= src.width || sy >= src.height)
					continue;
				total += weights[k + r] * SampleCopier.valueAt(src, src.index(sx, sy));
				weight += weights[k + r];
			}
			store(dst, dst.index(x, y), total / weight);
		}
	}

	private static void store(Copyable<?> image, int index, double value) {
		Category kind = image.getSampleType();
		SampleCopier.setValue(image, index, kind == Category.F32 || kind == Category.F64 ? value : Math.round(value));
	}

	private static void compare(Copyable<?> input, Copyable<?> mean, ByteImage output, float scale, boolean down) {
		Parallel.loopFor(0, input.height, y -> {
			for (int x = 0; x < input.width; x++) {
				double threshold = scale * SampleCopier.valueAt(mean, mean.index(x, y));
				output.data[output.index(x, y)] = mark(SampleCopier.valueAt(input, input.index(x, y)), threshold, down);
			}
		});
	}
}
