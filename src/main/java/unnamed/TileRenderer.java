/*
 * Computes a determinant-of-Hessian style response image from box sums. Two second-derivative
 * filters and one checkerboard filter are read at corner offsets. Each operation comes in two
 * forms: R works on float rasters, and Z puts an int pixel buffer on one side. The fillBlocks and
 * fillDiagonal entry points build kernels and loop bounds, then spread the rows and columns over
 * Parallel.loopFor. The private sweeps fill border tiles through TileMath, and computeR and
 * computeZ evaluate one interior output row.
 */
package unnamed;

public class TileRenderer
{
	/**
	 * Public wrapper: limit and index become sweepRowsZ's start and end.
	 */
	public static void fillRowsZ(int stride, int row, final IntPixelBuffer texture, final FloatRaster input,
	                         final KernelSet kernelA, final KernelSet kernelB, final KernelSet kernelC, final float factor,
	                         final int limit, final int index ) {
		sweepRowsZ(stride, row, texture, input, kernelA, kernelB, kernelC, factor, limit, index);
	}

	public static void fillRowsR(int stride, int row, final FloatRaster buffer, final FloatRaster input,
	                             final KernelSet kernelA, final KernelSet kernelB, final KernelSet kernelC, final float factor,
	                             final int limit, final int index ) {
		sweepRowsR(stride, row, buffer, input, kernelA, kernelB, kernelC, factor, limit, index);
	}

	/**
	 * Forwards every argument to computeR in the same order. The caller supplies all corner
	 * offsets for one kernel size.
	 */
	public static void fillTilesR(int stride, FloatRaster dest, int offset, FloatRaster src, int border, int startX,
	                            int step, int kernelSize, final int checkerSize, int actualRight, int secOff1, int secOff2, int verOff1,
	                            int verOff2, int verOff3, final float factor, int row) {
		computeR(stride, dest, offset, src, border, startX, step, kernelSize, checkerSize, actualRight, secOff1, secOff2, verOff1,
			verOff2, verOff3, factor, row);
	}
	public static void fillTilesZ(int stride, FloatRaster dest, int offset, IntPixelBuffer src, int border, int startX,
	                            int step, int size, final int checkerSize, int right, int secD, int secE, int verD, int verE,
	                            int verF, final float factor, int row) {
		computeZ(stride, dest, offset, src, border, startX, step, size, checkerSize, right, secD, secE, verD, verE,
			verF, factor, row);
	}

	/**
	 * The optional secA, secB and veCh are passed to the WaveletKernels factories along with size.
	 * The first parallel pass runs one BlocksRTask per input row. The second pass fills the top
	 * and bottom border rows for each column index from bound to total − bound − 1.
	 */
	public static void fillBlocksR(final FloatRaster output, final int interval, final int size,
								   final FloatRaster input, final @Nullable2 KernelSet secA, final @Nullable2 KernelSet secB,
								   final @Nullable2 KernelSet veCh) {
		final int total = input.width;
		final int height = input.height;
		final KernelSet kernelSecondA = WaveletKernels.makeSecondDerivKernelA(size, secA);
		final KernelSet kernelSecondB = WaveletKernels.makeSecondDerivKernelB(size, secB);
		final KernelSet kernelChecker = WaveletKernels.makeCheckerKernel(size, veCh);
		// bound is the sample count that clears half the kernel. size/2 + 1 is raised to the next
		// multiple of interval, or by a full interval when it is already a multiple, and then
		// divided by interval. For example, size 9 with interval 2 gives 5 → 6 → 3, and size 15
		// with interval 4 gives 8 → 12 → 3.
		final int bound = (size / 2 + 1 + (interval - (size / 2 + 1) % interval)) / interval;
		// Normalises by the kernel area, for example 1/81 when size is 9.
		final float scale = 1.f / (size * size);

		Parallel.loopFor(0, height, new BlocksRTask(interval, bound, output, input,
		   kernelSecondA, kernelSecondB, kernelChecker, scale, total));
		Parallel.loopFor(bound, total - bound, index -> {
			sweepColsR(interval, bound, output, input, kernelSecondA, kernelSecondB, kernelChecker, scale, height, index);
		});
	}


	/**
	 * Follows the same steps as fillBlocksR, but writes to an int pixel buffer through the Z task
	 * and sweep.
	 */
	public static void fillBlocksZ(final IntPixelBuffer output, final int interval, final int size,
								   final FloatRaster input, final @Nullable2 KernelSet secA, final @Nullable2 KernelSet secB, final @Nullable2 KernelSet veCh) {
		final int total = input.width;
		final int height = input.height;
		final KernelSet kernelSecondA = WaveletKernels.makeSecondDerivKernelA(size, secA);
		final KernelSet kernelSecondB = WaveletKernels.makeSecondDerivKernelB(size, secB);
		final KernelSet kernelChecker = WaveletKernels.makeCheckerKernel(size, veCh);
		final int bound = (size / 2 + 1 + (interval - (size / 2 + 1) % interval)) / interval;
		final float scale = 1.f / (size * size);

		Parallel.loopFor(0, height, new BlocksZTask(interval, bound, output, input,
			kernelSecondA, kernelSecondB, kernelChecker, scale, total));
		Parallel.loopFor(bound, total - bound, index -> {
			sweepColsZ(interval, bound, output, input, kernelSecondA, kernelSecondB, kernelChecker, scale, height, index);
		});
	}

	/**
	 * Derives the kernel geometry from radius. Column offsets are multiples of third, and row
	 * offsets are multiples of third output rows. reach is rounded up to stride the same way bound
	 * is in fillBlocksR.
	 */
	public static void fillDiagonalR(final FloatRaster output, final int stride, final int radius,
									   final FloatRaster input) {
		final int w = input.width;
		final int h = input.height;

		final int third = radius / 3;
		final int span = radius - third - 1;
		final int half = radius / 2;
		final int halfSpan = span / 2;
		final int rowStep = third * output.stride;
		final int reach = half + 1;
		// For radius 9 and stride 1: third is 3, span 5, half 4, halfSpan 2, reach 5, aligned 6
		// and start 6.
		final int aligned = reach + (stride - reach % stride);
		final int start = aligned / stride;
		final float scale = 1.f / (radius * radius);

		// Rows start to h − start − 1 run in parallel. w − start is passed as the right limit, and
		// aligned − half − 1 is the slack left by the rounding.
		Parallel.loopFor(start, h - start, new DiagonalRTask(stride, input, start, output, halfSpan, aligned - half - 1, span,
			half, third, w - start, third * 3, third * 2, rowStep * 3, rowStep * 2, rowStep, scale));
	}

	public static void fillDiagonalZ(final IntPixelBuffer output, final int stride, final int radius,
									   final FloatRaster input) {
		final int w = input.width;
		final int h = input.height;

		final int third = radius / 3;
		final int span = radius - third - 1;
		final int half = radius / 2;
		final int halfSpan = span / 2;
		final int rowStep = third * output.stride;
		final int reach = half + 1;
		final int aligned = reach + (stride - reach % stride);
		final int start = aligned / stride;
		final float scale = 1.f / (radius * radius);

		Parallel.loopFor(start, h - start, new DiagonalZTask(stride, input, start, output, halfSpan, aligned - half - 1, span,
			half, third, w - start, third * 3, third * 2, rowStep * 3, rowStep * 2, rowStep, scale));
	}

	/**
	 * For one fixed row end, addressed at pixel end·vSum by the first index pair, fills columns 0
	 * to row−1 and start−row to start−1. Each column's pixel position is x·vSum.
	 */
	private static void sweepRowsR(final int vSum, final int row, final FloatRaster output,
								 final FloatRaster input, final KernelSet secondA, final KernelSet secondB,
								 final KernelSet checker, final float scale, final int start, final int end ) {
		final int cs = end * vSum;

		// Left side
		for (int x = 0; x < row; ++x) {
			TileMath.fillTileR(output, input, secondA, secondB, checker, scale, end, cs, x, x * vSum);
		}

		// Right side
		for (int x = start - row; x < start; ++x) {
			TileMath.fillTileR(output, input, secondA, secondB, checker, scale, end, cs, x, x * vSum);
		}
	}

	/**
	 * Mirrors sweepRowsR with the pairs swapped. The loop index fills the first pair, so column
	 * end stays fixed while rows 0 to col−1 and start−col to start−1 are filled.
	 */
	private static void sweepColsR(final int vSum, final int col, final FloatRaster output,
								 final FloatRaster input, final KernelSet secondA, final KernelSet secondB,
								 final KernelSet checker, final float scale, final int start, final int end ) {
		final int cs = end * vSum;

		// Top
		for (int y = 0; y < col; ++y) {
			TileMath.fillTileR(output, input, secondA, secondB, checker, scale, y, y * vSum, end, cs);
		}

		// Bottom
		for (int y = start - col; y < start; ++y) {
			TileMath.fillTileR(output, input, secondA, secondB, checker, scale, y, y * vSum, end, cs);
		}
	}

	/**
	 * Same as sweepRowsR, but writes into the int buffer through fillTileZ.
	 */
	private static void sweepRowsZ(final int vSum, final int row, final IntPixelBuffer output,
								 final FloatRaster input, final KernelSet secondA, final KernelSet secondB,
								 final KernelSet checker, final float scale, final int start, final int end ) {
		final int cs = end * vSum;

		// Left side
		for (int x = 0; x < row; ++x) {
			TileMath.fillTileZ(output, input, secondA, secondB, checker, scale, end, cs, x, x * vSum);
		}

		// Right side
		for (int x = start - row; x < start; ++x) {
			TileMath.fillTileZ(output, input, secondA, secondB, checker, scale, end, cs, x, x * vSum);
		}
	}

	/**
	 * Same as sweepColsR, but writes into the int buffer through fillTileZ.
	 */
	private static void sweepColsZ(final int vSum, final int col, final IntPixelBuffer output,
								 final FloatRaster input, final KernelSet secondA, final KernelSet secondB,
								 final KernelSet checker, final float scale, final int start, final int end ) {
		final int cs = end * vSum;

		// Top
		for (int y = 0; y < col; ++y) {
			TileMath.fillTileZ(output, input, secondA, secondB, checker, scale, y, y * vSum, end, cs);
		}

		// Bottom
		for (int y = start - col; y < start; ++y) {
			TileMath.fillTileZ(output, input, secondA, secondB, checker, scale, y, y * vSum, end, cs);
		}
	}

	/**
	 * Walks one output row from offset up to actualRight, writing consecutive dest entries. Every
	 * integral-image corner advances by stride per output sample.
	 */
	private static void computeR(final int stride, final FloatRaster dest, int offset, final FloatRaster src,
							  final int border, final int startX, final int step, final int size,
							  final int checkerSize, final int actualRight, final int secOff1, final int secOff2,
							  final int verOff1, final int verOff2, final int verOff3, final float scale, final int row) {
		// h is the pixel row of this sample row. destIndex addresses dest by sample row and output
		// offset, not by pixel row.
		final int h = row * stride;
		int destIndex = dest.startIndex + dest.stride * row + offset;

		final int base = src.startIndex;
		final int r2 = src.stride;
		// Corner indices of the box sums in the integral image
		int h22 = (h - border - 1) * r2 + base + startX;
		// h22 and h21 bound the first filter's rows, step rows apart, at column startX. h11 and
		// h12 are step columns apart. The checker corners come in pairs: h33 and h44 are
		// checkerSize rows apart, one row separates h44 from h34, and h34 and h43 are again
		// checkerSize rows apart.
		int h11 = (h - size - 1) * r2 + base + (size - border) + startX;
		int h33 = base + (h - checkerSize - 1) * r2 + (size - checkerSize) + startX;
		int h44 = checkerSize * r2 + h33;
		int h34 = h44 + r2;
		int h12 = h11 + step;
		int h21 = step * r2 + h22;
		int h43 = r2 * checkerSize + h34;

		while (offset < actualRight) {
			final float[] data = src.data;
			// Each bracket is a box sum taken from four corners as a − b − c + d. f0_ subtracts
			// three times an inner band from the whole box, so cells in the band weigh −2 and the
			// rest +1 when the band lies inside the box. f1_ applies the same pattern to the
			// h11/h12 corners using the verOff offsets.
			final float f0_ = data[h21 + secOff1] - data[h22 + secOff1] - data[h21] + data[h22]
				- (data[h21 + secOff2] - data[h22 + secOff2] - data[h21 + checkerSize] + data[h22 + checkerSize]) * 3.f;
			final float f1_ = data[h12 + verOff1] - data[h11 + verOff1] - data[h12] + data[h11]
				- (data[h12 + verOff2] - data[h11 + verOff2] - data[h12 + verOff3] + data[h11 + verOff3]) * 3.f;
			final int inner = checkerSize + 1;
			final int outer = inner + checkerSize;
			// f2_ combines four boxes: columns 0..checkerSize and inner..outer, once over the
			// h33–h44 rows and once over the h34–h43 rows. Signs alternate so that diagonal boxes
			// share a sign, and the sum is scaled before it is squared.
			final float f2_ = (data[h44 + checkerSize] - data[h33 + checkerSize] - data[h44] + data[h33]
				- (data[h44 + outer] - data[h33 + outer] - data[h44 + inner] + data[h33 + inner])
				+ (data[h43 + outer] - data[h34 + outer] - data[h43 + inner] + data[h34 + inner])
				- (data[h43 + checkerSize] - data[h34 + checkerSize] - data[h43] + data[h34])) * scale;

			// Box-filter Hessian response: Dxx * Dyy - 0.81 * Dxy^2
			dest.data[destIndex] = f0_ * scale * (f1_ * scale) - 0.81f * f2_ * f2_;

			// Moving every corner by stride keeps all box sums aligned with the next sample.
			h22 += stride;
			h21 += stride;
			h11 += stride;
			h12 += stride;
			h33 += stride;
			h44 += stride;
			h34 += stride;
			h43 += stride;

			offset++;
			destIndex++;
		}
	}

	/**
	 * Performs the same walk as computeR with int sums. Each leading box difference is cast to
	 * float, while a band difference times 3 is evaluated in int and only then promoted.
	 */
	private static void computeZ(final int stride, final FloatRaster dest, int offset, final IntPixelBuffer src,
							  final int border, final int startX, final int step, final int size,
							  final int checkerSize, final int actualRight, final int secOff1, final int secOff2,
							  final int verOff1, final int verOff2, final int verOff3, final float scale, final int row) {
		final int h = row * stride;
		int destIndex = dest.startIndex + dest.stride * row + offset;

		final int base = src.startIndex;
		final int r2 = src.stride;
		// Corner indices of the box sums in the integral image
		int h22 = (h - border - 1) * r2 + base + startX;
		int h11 = (h - size - 1) * r2 + base + (size - border) + startX;
		int h33 = base + (h - checkerSize - 1) * r2 + (size - checkerSize) + startX;
		int h44 = checkerSize * r2 + h33;
		int h34 = h44 + r2;
		int h12 = h11 + step;
		int h21 = step * r2 + h22;
		int h43 = r2 * checkerSize + h34;

		while (offset < actualRight) {
			final int[] pixels = src.data;
			final float f0_ = (float) (pixels[h21 + secOff1] - pixels[h22 + secOff1] - pixels[h21] + pixels[h22])
				- (pixels[h21 + secOff2] - pixels[h22 + secOff2] - pixels[h21 + checkerSize] + pixels[h22 + checkerSize]) * 3;
			final float f1_ = (float) (pixels[h12 + verOff1] - pixels[h11 + verOff1] - pixels[h12] + pixels[h11])
				- (pixels[h12 + verOff2] - pixels[h11 + verOff2] - pixels[h12 + verOff3] + pixels[h11 + verOff3]) * 3;
			final int inner = checkerSize + 1;
			final int outer = inner + checkerSize;
			final float f2_ = ((float) (pixels[h44 + checkerSize] - pixels[h33 + checkerSize] - pixels[h44] + pixels[h33])
				- (pixels[h44 + outer] - pixels[h33 + outer] - pixels[h44 + inner] + pixels[h33 + inner])
				+ (pixels[h43 + outer] - pixels[h34 + outer] - pixels[h43 + inner] + pixels[h34 + inner])
				- (pixels[h43 + checkerSize] - pixels[h34 + checkerSize] - pixels[h43] + pixels[h34])) * scale;

			// Box-filter Hessian response: Dxx * Dyy - 0.81 * Dxy^2
			dest.data[destIndex] = f0_ * scale * (f1_ * scale) - 0.81f * f2_ * f2_;

			h22 += stride;
			h21 += stride;
			h11 += stride;
			h12 += stride;
			h33 += stride;
			h44 += stride;
			h34 += stride;
			h43 += stride;

			offset++;
			destIndex++;
		}
	}
}
