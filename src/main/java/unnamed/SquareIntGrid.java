package unnamed;

/**
 * A square convolution kernel of integer weights (the integer twin of {@link SquareFloatMatrix}): weight (i, j), i
 * the column and j the row of the kernel, is data[j*size + i]; the centre is (border, border).
 */
public class SquareIntGrid extends BaseMatrix {
	public int[] data;

	public SquareIntGrid(int width, int[] values) {
		super(width);
		this.data = new int[width * width];
		System.arraycopy(values, 0, data, 0, data.length);
	}

	@Override
	public boolean isSparse() {
		return false;
	}

	@Override
	public double getValue(int row, int col) {
		return data[row * size + col];
	}

	@Override
	public SquareIntGrid copy() {
		SquareIntGrid ret = new SquareIntGrid(size, data);
		ret.border = border;
		return ret;
	}
}
