/*
 * Square float matrix stored in one flat array in column-major order, so element (row, col) lives
 * at col*size+row. The constructors allocate a fresh size*size array, while wrap adopts the
 * caller's array as it is.
 */
package unnamed;

public class SquareFloatMatrix extends BaseMatrix {
	public float[] data;

	protected SquareFloatMatrix() {

	}
	public SquareFloatMatrix(int width) {
		super(width);
		this.data = new float[width*width];
	}
	public SquareFloatMatrix(int width, int padding) {
		super(width, padding);
		this.data = new float[width * width];
	}
	public SquareFloatMatrix(int width, float[] values) {
		super(width);
		this.data = new float[width * width];
		// values must hold at least width*width elements, and exactly that many are copied.
		System.arraycopy(values, 0, data, 0, data.length);
	}

	public static SquareFloatMatrix wrap(float[] values, int width, int padding) {
		// Only odd, positive widths whose square fits in values are accepted: width 3 needs at
		// least 9 values, and any extra elements are left untouched.
		if ((width % 2 == 0) || width <= 0 || width*width > values.length) {
			throw new IllegalArgumentException("invalid width");
		}
		final SquareFloatMatrix ret = new SquareFloatMatrix();
		ret.data = values;
		ret.size = width;
		ret.border = padding;
		return ret;
	}

	@Override
	public boolean isSparse() {
		return false;
	}
	@Override
	public double getValue(int row, int col) {
		return getElement(row, col);
	}
	/**
	 * Sums only the first size*size elements, so extra elements of a wrapped array are not
	 * counted.
	 */
	public float sum() {
		float ret = 0.0f;
		final int len = size * size;
		for(int i = 0 ; i< len;i++) {
			ret += data[i];
		}
		return ret;
	}

	@Override
	public SquareFloatMatrix copy() {
		// Allocates a new array through the size constructor and then carries the border over.
		SquareFloatMatrix ret = new SquareFloatMatrix(size);
		ret.border = border;
		System.arraycopy(this.data, 0, ret.data, 0, size * size);
		return ret;
	}
	public float getElement(int row, int col) {
		return data[col*size+row];
	}

	public float[] getData() {
		return data;
	}
	public void print() {
		// Prints the array in storage order with size values per line, so each line holds the
		// elements that share one col index.
		for(int j = 0 ; j< size;j++){
			for(int i = 0 ; i< size;i++){
				System.out.printf("%15f ",data[j*size+i]);
			}
			System.out.println();
		}
		System.out.println();
	}

	public void set(int row, int col, float value) {
		data[col*size+row] = value;
	}
}
