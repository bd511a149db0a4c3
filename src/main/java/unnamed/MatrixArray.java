package unnamed;

/**
 * A trifocal tensor: three 3x3 matrices T1, T2, T3 that relate a feature's points in three views.
 */
public class MatrixArray {

	public final DoubleDenseMatrix T1 = new DoubleDenseMatrix(3, 3);
	public final DoubleDenseMatrix T2 = new DoubleDenseMatrix(3, 3);
	public final DoubleDenseMatrix T3 = new DoubleDenseMatrix(3, 3);

	/** T1, T2 or T3 for index 0, 1 or 2. */
	public DoubleDenseMatrix get(int index) {
		switch (index) {
			case 0:
				return T1;
			case 1:
				return T2;
			case 2:
				return T3;
			default:
				throw new IllegalArgumentException("Index must be 0, 1 or 2: " + index);
		}
	}

	/** Sets the tensor from the 27 elements of a vector: T1, T2 and T3 one after the other, each by rows. */
	public void apply(DoubleDenseMatrix vector) {
		System.arraycopy(vector.data, 0, T1.data, 0, 9);
		System.arraycopy(vector.data, 9, T2.data, 0, 9);
		System.arraycopy(vector.data, 18, T3.data, 0, 9);
	}
}
