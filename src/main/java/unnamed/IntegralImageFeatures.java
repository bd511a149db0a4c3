/*
 * Computes box-difference responses on an n4 by n4 grid of points that starts at (n, n2) with
 * spacing n3. Results are written row-major into two parallel arrays. The integral-image versions
 * for float and int data share the same corner arithmetic, while samplePoints runs a filter
 * through a sampler on the same grid.
 */
package unnamed;

public class IntegralImageFeatures
{
	// Haar-like x and y responses read from an integral image on an n4 x n4 sample grid.
	public static void haarFeatures(final FloatRaster floatRaster, final double n, final double n2, final double n3, final int n4, final double n5, final float[] array, final float[] array2) {
		final double n6 = n + 0.5;
		final double n7 = n2 + 0.5;
		// The box half-width is derived from n5. For example, n5 = 5 gives (int)5.5 / 2 = 2, so n9
		// = 5. Any n5 below 1.5 gives 0, which is raised to 1.
		int n8 = (int)(n5 + 0.5) / 2;
		if (n8 <= 0) {
			n8 = 1;
		}
		final int n9 = n8 * 2 + 1;
		int n10 = 0;
		for (int i = 0; i < n4; ++i) {
			final int offset = floatRaster.startIndex;
			final int width = floatRaster.width;
			// n11 points at integral row y-n8-1 and column -n8-1. n12, n13 and n14 point at rows
			// y-1, y and y+n8 in that same column, so adding the point's x reaches each corner.
			final int n11 = offset + ((int)(i * n3 + n7) - n8 - 1) * width - n8 - 1;
			final int n12 = n8 * width + n11;
			final int n13 = n12 + width;
			final int n14 = width * n8 + n13;
			for (int j = 0; j < n4; ++j, ++n10) {
				final int n15 = (int)(j * n3 + n6);
				final int n16 = n11 + n15;
				final int n17 = n12 + n15;
				final int n18 = n13 + n15;
				final int n19 = n15 + n14;
				final float[] pixels = floatRaster.data;
				final float n20 = pixels[n16];
				final float n21 = pixels[n16 + n8];
				final float n22 = pixels[n16 + n8 + 1];
				final float n23 = pixels[n16 + n9];
				final float n24 = pixels[n17];
				final float n25 = pixels[n17 + n9];
				final float n26 = pixels[n18];
				final float n27 = pixels[n18 + n9];
				final float n28 = pixels[n19];
				final float n29 = pixels[n19 + n8];
				final float n30 = pixels[n19 + n8 + 1];
				final float n31 = pixels[n19 + n9];
				// Right strip (columns x+1..x+n8) minus left strip (x-n8..x-1), both over rows
				// y-n8..y+n8, with the centre column left out. There are no bounds checks.
				array[n10] = n31 - n30 - n23 + n22 - (n29 - n28 - n21 + n20);
				// Bottom strip (rows y+1..y+n8) minus top strip (rows y-n8..y-1) across the full
				// box width, with the centre row left out.
				array2[n10] = n31 - n28 - n27 + n26 - (n25 - n24 - n23 + n20);
			}
		}
	}
	
	public static void haarFeaturesInt(final IntPixelBuffer intPixelBuffer, final double n, final double n2, final double n3, final int n4, final double n5, final int[] array, final int[] array2) {
		final double n6 = n + 0.5;
		final double n7 = n2 + 0.5;
		int n8 = (int)(n5 + 0.5) / 2;
		if (n8 <= 0) {
			n8 = 1;
		}
		final int n9 = n8 * 2 + 1;
		int n10 = 0;
		for (int i = 0; i < n4; ++i) {
			final int offset = intPixelBuffer.startIndex;
			final int stride = intPixelBuffer.stride;
			final int n11 = offset + ((int)(i * n3 + n7) - n8 - 1) * stride - n8 - 1;
			final int n12 = n8 * stride + n11;
			final int n13 = n12 + stride;
			final int n14 = stride * n8 + n13;
			for (int j = 0; j < n4; ++j, ++n10) {
				final int n15 = (int)(j * n3 + n6);
				final int n16 = n11 + n15;
				final int n17 = n12 + n15;
				final int n18 = n13 + n15;
				final int n19 = n15 + n14;
				final int[] pixels = intPixelBuffer.data;
				final int n20 = pixels[n16];
				final int n21 = pixels[n16 + n8];
				final int n22 = pixels[n16 + n8 + 1];
				final int n23 = pixels[n16 + n9];
				final int n24 = pixels[n17];
				final int n25 = pixels[n17 + n9];
				final int n26 = pixels[n18];
				final int n27 = pixels[n18 + n9];
				final int n28 = pixels[n19];
				final int n29 = pixels[n19 + n8];
				final int n30 = pixels[n19 + n8 + 1];
				final int n31 = pixels[n19 + n9];
				array[n10] = n31 - n30 - n23 + n22 - (n29 - n28 - n21 + n20);
				array2[n10] = n31 - n28 - n27 + n26 - (n25 - n24 - n23 + n20);
			}
		}
	}
	
	public static <T extends Copyable<T>> void samplePoints(final T filter, final double n, final double n2, final double n3, final int n4, final double n5, final boolean b, final double[] array, final double[] array2) {
		final Filter2 filter2 = RasterHelper.newFilter(b, filter.getClass());
		filter2.setRadius(n5);
		filter2.setImage(filter);
		final Sampler sampler = new Sampler<>(filter2);
		final double n6 = n + 0.5;
		final double n7 = n2 + 0.5;
		int n8 = 0;
		for (int i = 0; i < n4; ++i) {
			for (int j = 0; j < n4; ++j) {
				// Points are rounded the same way as in the integral-image methods, so output
				// indices line up across all three methods.
				final Point2D a = sampler.compute((int)(j * n3 + n6), (int)(i * n3 + n7));
				array[n8] = a.getX();
				array2[n8] = a.getY();
				++n8;
			}
		}
	}
}
