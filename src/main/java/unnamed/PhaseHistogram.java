/*
 * Bins each pixel of a complex field by its phase, taking the real part from inputX and the
 * imaginary part from inputY. Each pixel's real and imaginary parts are added to that bin's sumX
 * and sumY. computeWeighted first scales both parts by a kernel value picked by the pixel's offset
 * from (dx, dy), shifted by radius.
 */
package unnamed;

public class PhaseHistogram extends HistogramBase<FloatRaster> {
	public PhaseHistogram (double range, int bins, boolean wrap) {
		super(range, bins, wrap);
	}

	@Override
	public Class<FloatRaster> getImageClass () {
		return FloatRaster.class;
	}

	@Override
	public Blendable copy () {
		// The copy is built with the same range, bin count and wrap, then initialized with range.
		HistogramBase<FloatRaster> n =
			new PhaseHistogram(range, numBins, wrap);
		n.initialize(range);
		return n;
	}

	@Override
	protected void computeUnweighted () {
		for (int row = region.y0; row < region.y1; row++) {
			int index1 = inputX.startIndex + inputX.stride * row + region.x0,
				index2 = inputY.startIndex + inputY.stride * row + region.x0;
			for (int col = region.x0; col < region.x1; col++) {
				float real = inputX.data[index1];
				float imag = inputY.data[index2];
				// The modulo sends a phase landing exactly on the top edge back to bin 0. For
				// example, with offset pi, width pi/2 and 4 bins, a phase of pi gives 2pi / (pi/2)
				// = 4, which becomes bin 0.
				int bin = (int)((Math.atan2(imag, real) + angleOffset) / binWidth) % numBins;
				sumX[bin] += real;
				sumY[bin] += imag;
				index1++;
				index2++;
			}
		}
	}

	@Override
	protected void computeWeighted (int dx, int dy) {
		for (int row = region.y0; row < region.y1; row++) {
			int index1 = inputX.startIndex + inputX.stride * row + region.x0,
				index2 = inputY.startIndex + inputY.stride * row + region.x0,
				indexK = ((row - dy + radius) * kernel.width) + (region.x0 - dx + radius);
			for (int col = region.x0; col < region.x1; col++) {
				float k = kernel.data[indexK];
				float real = inputX.data[index1];
				float imag = inputY.data[index2];
				int bin = (int)((Math.atan2(imag, real) + angleOffset) / binWidth) % numBins;
				sumX[bin] += k * real;
				sumY[bin] += k * imag;
				index1++;
				index2++;
				indexK++;
			}
		}
	}
}
