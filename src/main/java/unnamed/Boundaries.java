package unnamed;

/**
 * Border rules of single-band images: what a pixel outside the image reads and where a write outside it goes.
 */
public class Boundaries {

	/** The border rule for images of the given class: EXTENDED reads and writes the nearest pixel on the border. */
	public static <T extends Copyable<T>> ImageListener<T> of(BorderMode border, Class<T> type) {
		if (type != FloatRaster.class && !GridData.class.isAssignableFrom(type))
			throw new IllegalArgumentException("Unsupported image type " + type);
		return new Extended<>();
	}

	static class Extended<T extends Copyable<T>> extends ImageListener<T> {
		@Override
		public void read(int x, int y, double[] output) {
			int i = index(x, y);
			output[0] = grid instanceof FloatRaster ? ((FloatRaster) grid).data[i]
					: ((GridData<?>) grid).getValue(clamp(x, grid.width), clamp(y, grid.height));
		}

		@Override
		public void write(int x, int y, double[] output) {
			if (grid instanceof FloatRaster)
				((FloatRaster) grid).data[index(x, y)] = (float) output[0];
			else
				((GridData<?>) grid).setValue(clamp(x, grid.width), clamp(y, grid.height), (int) output[0]);
		}

		private int index(int x, int y) {
			return grid.index(clamp(x, grid.width), clamp(y, grid.height));
		}

		private static int clamp(int v, int size) {
			return Math.max(0, Math.min(size - 1, v));
		}
	}
}
