/*
 * For each pixel of a row, picks the disparity with the highest score in a float buffer and passes
 * that disparity, or the maxRange marker, with its score to addCost. writeAt reads candidate
 * scores down a column with step stride. argMaxWindow walks a diagonal with step stride+1 for the
 * reverse check. Both rely on fill having sized window2 and set stride first. A match is rejected
 * if the two directions differ by more than sizeLimit or the peak isn't clearly above the best
 * score outside its neighbours.
 */
package unnamed;

import boofcv.misc.Compare_F32;

/**
 * Picks the disparity with the highest score for each pixel and rejects matches that are
 * inconsistent or not clearly better than the other candidates.
 */
public abstract class PeakTracker<DI extends Copyable<DI>> extends AbstractDisparityMatcher<float[], DI>
		implements Compare_F32 {
	protected PeakTracker(int sizeLimit, double threshold, Class<DI> imageClass) {
		super(-1, sizeLimit, threshold, imageClass);
	}

	/**
	 * slice uses this constructor to build a tracker with the same sizeLimit, threshold and image
	 * class.
	 */
	protected PeakTracker(PeakTracker<DI> tracker) {
		this(tracker.sizeLimit, tracker.threshold, tracker.imageClass);
	}


	@Override public int compare(float a, float b) {
		return Float.compare(a, b);
	}

	protected float threshold;
	float[] window2 = new float[1];
	int stride;

	// Offset of the highest score along the diagonal that starts at the given column
	private int argMaxWindow(int disp, float[] chunk) {
		// The diagonal length is bounded by the row width and by maxDisparity. For example, stride
		// 10, disp 2, maxDisparity 5 and minDisparity 0 give min(10, 8) - 2 = 6. Ties keep the
		// earlier offset.
		int limit = Math.min(stride, disp + maxDisparity + 1) - disp - minDisparity;
		float c = chunk[disp];
		int ic = disp + (stride + 1);
		int ia = 0;

		for (int i = 1; i < limit; i++, ic += stride + 1) {
			float x = chunk[ic];
			if (x > c) {
				c = x;
				ia = i;
			}
		}

		return ia;
	}

	@Override public void fill(DI image, @Nullable FloatRaster mask, int disp, int poff, int stride) {
		super.fill(image, mask, disp, poff, stride);
		// window2 needs one slot per disparity because writeAt fills indices up to offset-1.
		window2 = new float[disparityRange];
		this.stride = image.width;
	}

	@Override public void setTolerance(double concavity) {
		threshold = (float) concavity;
	}

	@Override public void writeAt(int y, float[] chunk) {
		int c = image.startIndex + y * image.stride;
		// Columns left of minDisparity have no candidates, so they get maxRange with a NaN cost.
		for (int x = 0; x < minDisparity; x++) {
			addCost(c++, maxRange, Float.NaN);
		}
		int max = minDisparity;


		for (int x = max; x < stride; x++, c++) {
			max = clampDisparity(x);

			offset = max - minDisparity + 1;

			int j = x - minDisparity;
			float win = chunk[j];
			int jc = j + stride;
			window2[0] = win;
			int best = 0;
			float low = win;
			for (int i = 1; i < offset; i++, jc += stride) {
				float p = chunk[jc];
				window2[i] = p;
				if (p > win) {
					win = p;
					best = i;
				} else if (p < low) low = p;
			}

			if (sizeLimit >= 0) {
				int disp1 = argMaxWindow(x - best - minDisparity, chunk);
				if (Math.abs(disp1 - best) > sizeLimit) best = maxRange;
			}

			if (threshold > 0) {
				if (best != maxRange && offset >= 3) {
					float other = low;

					// This loop and the next skip best-1, best and best+1.
					for (int i = 0; i < best - 1; i++) {
						float p = window2[i];
						if (p > other) other = p;
					}

					for (int i = best + 2; i < offset; i++) {
						float p = window2[i];
						if (p > other) other = p;
					}

					win -= low;
					float second = other - low;
					// Example: low 1, peak 5, other 4, threshold 0.5 gives win 4 and second 3.
					// Then 4 - 3 = 1 <= 1.5, so the match is rejected.
					if (win - second <= threshold * second) best = maxRange;
				}
			}

			// win is the raw peak, or the peak minus low when the threshold test ran.
			addCost(c, best, win);
		}
	}


	public static class ByteTracker extends PeakTracker<ByteImage> {
		public ByteTracker(int sizeLimit, double threshold) { super(sizeLimit, threshold, ByteImage.class); }

		public ByteTracker(ByteTracker tracker) { super(tracker); }

		@Override public BufferWriter<float[], ByteImage> slice() {
			return new ByteTracker(this);
		}

		@Override protected void addCost(int pos, int value, float cost) {
			((ByteImage) image).data[pos] = (byte) value;
			costFunction.set(pos, cost);
		}

		@Override protected void finishRow(int pos) {
			((ByteImage) image).data[pos] = (byte) maxRange;
		}
	}
}
