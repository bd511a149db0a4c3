package unnamed;

/**
 * A 2x2 matrix of doubles, its elements named by row and column.
 */
public class Matrix2x2 {

	public double a11, a12;

	public double a21, a22;
}
