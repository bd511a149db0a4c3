package unnamed;

/**
 * Puts a model held as a plain matrix into its model type.
 */
public class Placer {

	/** Copies the 3x3 matrix into the homography. */
	public static void apply(DoubleDenseMatrix m, Homography out) {
		if (m.numRows != 3 || m.numCols != 3)
			throw new IllegalArgumentException("Expected a 3x3 matrix");
		out.setTo(m);
	}
}
