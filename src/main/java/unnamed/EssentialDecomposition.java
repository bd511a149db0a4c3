package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The four motions (R, t) that an essential matrix E = [t]x R allows. With E = U diag(s, s, 0) V<sup>T</sup>
 * (U and V made rotations), R is U W V<sup>T</sup> or U W<sup>T</sup> V<sup>T</sup>, W the quarter turn about z,
 * and t is plus or minus s times U's third column.
 */
public class EssentialDecomposition {
	private final SolverQueue<DoubleDenseMatrix> svd = SvdFactory.create(3, 3, true, true, false);
	private final DoubleDenseMatrix U = new DoubleDenseMatrix(3, 3);
	private final DoubleDenseMatrix V = new DoubleDenseMatrix(3, 3);
	private final List<Candidate> result = new ArrayList<>();

	public EssentialDecomposition() {
		for (int i = 0; i < 4; i++)
			result.add(new Candidate());
	}

	/** Decomposes E; {@link #getResult} then holds its four motions. */
	public void update(DoubleDenseMatrix E) {
		if (!svd.putPixel(E))
			throw new IllegalStateException("SVD of the essential matrix failed");
		svd.getSubImage(U, false);
		svd.getSubImageNoCopy(V, false);
		double[] s = svd.getData();
		// E is known up to scale and sign: flipping U or V gives the same four motions
		if (det(U) < 0)
			LinearAlgebra.negate(U);
		if (det(V) < 0)
			LinearAlgebra.negate(V);
		double scale = (s[0] + s[1]) / 2;
		for (int i = 0; i < 4; i++) {
			Candidate c = result.get(i);
			rotation(i < 2, c.rotation);
			double sign = i % 2 == 0 ? scale : -scale;
			c.translation.set(sign * U.get(0, 2), sign * U.get(1, 2), sign * U.get(2, 2));
		}
	}

	/** The four motions of the last essential matrix. */
	public List<Candidate> getResult() {
		return result;
	}

	/** U W V^T, or U W^T V^T when not plain. */
	private void rotation(boolean plain, DoubleDenseMatrix R) {
		for (int r = 0; r < 3; r++) {
			// row r of U W: (u1, -u0, u2); of U W^T: (-u1, u0, u2)
			double a = plain ? U.get(r, 1) : -U.get(r, 1);
			double b = plain ? -U.get(r, 0) : U.get(r, 0);
			double c = U.get(r, 2);
			for (int col = 0; col < 3; col++)
				R.set(r, col, a * V.get(col, 0) + b * V.get(col, 1) + c * V.get(col, 2));
		}
	}

	private static double det(DoubleDenseMatrix m) {
		return m.get(0, 0) * (m.get(1, 1) * m.get(2, 2) - m.get(1, 2) * m.get(2, 1))
				- m.get(0, 1) * (m.get(1, 0) * m.get(2, 2) - m.get(1, 2) * m.get(2, 0))
				+ m.get(0, 2) * (m.get(1, 0) * m.get(2, 1) - m.get(1, 1) * m.get(2, 0));
	}
}
