package unnamed;

/**
 * Reads a float image also outside its bounds: pixels inside are the image's, what a pixel outside holds is the
 * subclass's rule.
 */
public abstract class FloatGrid extends ImageListener<FloatRaster> {

	/** The value of pixel (x, y), inside the image or not. */
	public float get(int x, int y) {
		if (x >= 0 && y >= 0 && x < grid.width && y < grid.height)
			return grid.get(x, y);
		return getOutside(x, y);
	}

	public abstract float getOutside(int x, int y);

	@Override
	public void read(int x, int y, double[] output) {
		output[0] = get(x, y);
	}

	@Override
	public void write(int x, int y, double[] output) {
		if (x >= 0 && y >= 0 && x < grid.width && y < grid.height)
			grid.set(x, y, (float) output[0]);
	}
}
