/*
 * Inverts a matrix by solving against an identity right-hand side; A itself only enters the
 * dimension check, so solver must already be set up for A.
 */
package unnamed;

public class InverseSolver {
	public static void invertInPlace(Applier<DoubleDenseMatrix> solver, AbstractDenseMatrix A, DoubleDenseMatrix A_inv ) {
		// Solve in place
		if( A.numRows != A_inv.numRows || A.numCols != A_inv.numCols ) {
			throw new IllegalArgumentException("A and A_inv must have the same dimensions");
		}
		LinearAlgebra.setIdentity(A_inv);
		solver.solve(A_inv,A_inv);
	}

	public static void invertTo( Applier<DoubleDenseMatrix> solver, AbstractDenseMatrix A, DoubleDenseMatrix A_inv , DoubleDenseMatrix result ) {
		if( A.numRows != A_inv.numRows || A.numCols != A_inv.numCols ) {
			throw new IllegalArgumentException("A and A_inv must have the same dimensions");
		}
		LinearAlgebra.setIdentity(result);
		// The identity goes into result and the solution into A_inv.
		solver.solve(result,A_inv);
	}

}
