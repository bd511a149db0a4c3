/*
 * Picks one disparity per position from a stack of unsigned 16-bit cost slices and writes it into
 * a byte image. prepare, which compute calls first, sets the dimensions, the stride and the
 * fallback currentDisparity from the stack. selectDisparity takes the lowest-cost disparity but
 * returns currentDisparity instead when the cost limit, the left-right consistency check or the
 * uniqueness check rejects it.
 */
package unnamed;

public class SemiGlobalMatcher {
	protected final PathCosts pathCosts = new PathCosts();
	protected int consistencyThreshold = 1;
	int width, height;
	int stride;
	int maxCost = Integer.MAX_VALUE;
	double smoothness = 0;
	int minDisparity = 0;
	/**
	 * Stays -1 until prepare sets it to the stack depth. After that it is the value returned
	 * whenever a check rejects a match.
	 */
	int currentDisparity = -1;

	public static int toDisparityRange(int disparity) {
		return disparity;
	}

	public SemiGlobalMatcher() {

	}

	/**
	 * Finds the lowest cost along the reverse direction at column x, and returns x itself when the
	 * reverse range is empty. On step d the read position is the start plus d strides plus d.
	 */
	private int argminCost(int x, UnsignedShortRaster slice) {
		final int len = pathCosts.getReverseRange(x);
		if(len <= 0) {
			return x;
		}
		int minDisparity = 0;
		int index = slice.getIndex(0, x);
		// Masking with 0xFFFF reads each short as an unsigned cost from 0 to 65535.
		float min = slice.data[index] & 0xFFFF;
		for(int d = 1;d<len;d++) {
			index += stride;
			float test = slice.data[index + d] & 0xFFFF;
			if(test < min) {
				min = test;
				minDisparity = d;
			}
		}
		return minDisparity;
	}

	int selectDisparity(int x, UnsignedShortRaster slice) {
		int ret = currentDisparity;
		final int len = pathCosts.getRange(x);
		final int offset = x - minDisparity;
		int index = slice.getIndex(0, offset);
		int minCost = Integer.MAX_VALUE;
		int secondCost = Integer.MAX_VALUE;
		for(int d = 0;d<len;d++) {
			int test = slice.data[index + d] & 0xFFFF;
			if(test < minCost) {
				minCost = test;
				ret = d;
			}
		}
		// When len is zero or less, no cost is scanned and ret keeps currentDisparity.
		if (ret == currentDisparity) {
			//no change in disparity, skip calculation checks
			return currentDisparity;
		}
		// The default maxCost of Integer.MAX_VALUE never rejects, because unsigned costs are at
		// most 65535.
		if(minCost > maxCost) {
			return currentDisparity;
		}
		// A negative threshold turns this check off. Otherwise the reverse match must lie within
		// the threshold: ret 10 and reverse 12 fail at threshold 1.
		if(consistencyThreshold >= 0) {
			int reverse = argminCost(x - ret - minDisparity, slice);
			final int disparityDelta = Math.abs(reverse - ret);
			if(disparityDelta > consistencyThreshold) {
				return currentDisparity;
			}
		}
		// The lowest cost outside ret-1..ret+1 must beat minCost by more than smoothness times
		// minCost. For example, minCost 100, smoothness 0.1 and a second cost of 105 give 5 <= 10,
		// so the match is rejected.
		if(len > 3 && smoothness > 0) {
			for(int d = 0;d<ret-1;d++) {
				int l2 = slice.data[index + d] & 0xFFFF;
				if(l2 < secondCost) {
					secondCost = l2;
				}
			}
			for(int d = ret + 2;d<len;d++) {
				int l2 = slice.data[index + d] & 0xFFFF;
				if(l2 < secondCost) {
					secondCost = l2;
				}
			}
			if(secondCost - minCost <= smoothness * minCost) {
				return currentDisparity;
			}
		}
		return ret;
	}

	public int getMinDisparity() {
		return minDisparity;
	}

	public int getCurrentDisparity() {
		return currentDisparity;
	}

	public int getMaxCost() {
		return maxCost;
	}

	public int getConsistencyThreshold() {
		return consistencyThreshold;
	}

	public double getSmoothness() {
		return smoothness;
	}

	/**
	 * width comes from the stack's row count and height from its column count. Each row j fills
	 * positions from 0 up to height.
	 */
	public void compute(RasterStack<UnsignedShortRaster> image0, RasterStack<UnsignedShortRaster> image1, ByteImage disparities) {
		prepare(image1);
		disparities.reshape(height, width);
		for(int j = 0 ; j< width;j++){
			int matchX = 0;
			UnsignedShortRaster slice = image1.getSlice(j);
			for(int i = 0; i< minDisparity;i++){
				matchX = currentDisparity;
				//invalid disparity out of right image range
				disparities.set(i, j, matchX);
			}
			for(int minX = minDisparity ; minX < height;minX++){
				matchX = selectDisparity(minX, slice);
				disparities.set(minX, j, matchX);
			}
		}
	}

	public void setMinDisparity(int minDisparity) {
		this.minDisparity = minDisparity;
	}

	public void setMaxCost(int maxCost) {
		this.maxCost = maxCost;
	}
	public void setConsistencyThreshold(int consistencyThreshold) {
		this.consistencyThreshold = consistencyThreshold;
	}
	public void setSmoothness(double smoothness) {
		this.smoothness = smoothness;
	}

	void prepare(RasterStack<UnsignedShortRaster> slices) {
		this.width = slices.getRowCount();
		this.height = slices.columns;
		this.stride = slices.depth;
		// toDisparityRange returns its input unchanged, so currentDisparity equals the stack
		// depth.
		this.currentDisparity = SemiGlobalMatcher.toDisparityRange(stride);
		pathCosts.configure(height, minDisparity, stride);
		// A depth above 255 is rejected because currentDisparity is written into the byte
		// disparity image.
		if(currentDisparity > 255) {
			throw new IllegalArgumentException("Disparity range is too great. Must be < 256 not " + stride);
		}
	}
}
