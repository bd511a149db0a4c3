package unnamed;

/**
 * Finds the epipoles of the second and third views from a trifocal tensor: the epipole in the second view is
 * perpendicular to the left null vectors of T1, T2 and T3, the one in the third view to their right null vectors.
 */
public class ConstraintAccumulator {

	private final NullSpaceSolver<DoubleDenseMatrix> solver = new DefaultNullSpaceSolver();

	// one null vector of each T_i per row
	private final DoubleDenseMatrix leftNull = new DoubleDenseMatrix(3, 3);
	private final DoubleDenseMatrix rightNull = new DoubleDenseMatrix(3, 3);

	private final DoubleDenseMatrix transposed = new DoubleDenseMatrix(3, 3);
	private final DoubleDenseMatrix vector = new DoubleDenseMatrix(3, 1);

	/** Takes the tensor whose epipoles {@link #fill} gives. */
	public void accumulate(MatrixArray tensor) {
		for (int i = 0; i < 3; i++) {
			DoubleDenseMatrix T = tensor.get(i);
			solver.process(T, 1, vector);
			System.arraycopy(vector.data, 0, rightNull.data, i * 3, 3);
			for (int row = 0; row < 3; row++)
				for (int col = 0; col < 3; col++)
					transposed.data[col * 3 + row] = T.data[row * 3 + col];
			solver.process(transposed, 1, vector);
			System.arraycopy(vector.data, 0, leftNull.data, i * 3, 3);
		}
	}

	/** Writes the unit epipoles of the second and third views. */
	public void fill(Vector3D<?> e2, Vector3D<?> e3) {
		solver.process(leftNull, 1, vector);
		e2.set(vector.data[0], vector.data[1], vector.data[2]);
		solver.process(rightNull, 1, vector);
		e3.set(vector.data[0], vector.data[1], vector.data[2]);
	}
}
