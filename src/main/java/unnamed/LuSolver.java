/*
 * Applies the row pivoting of an LU factorization to a sparse matrix. solve calls decompose on b,
 * expands the row pivot into rowPerm, and writes the permuted rows into a reused scratch matrix.
 * Without a factorization, solve returns b unchanged and the pivot getters return null.
 */
package unnamed;

public class LuSolver {
	int[] rowPerm;
	IndexMapping permutation;
	DoubleSparseMatrix scratch;
	@Nullable2
	private LuFactorization<DoubleSparseMatrix> factorization;
	/**
	 * When true, solve uses permuteRowsTransposed, which also takes the permutation field.
	 */
	boolean transpose;

	public LuSolver(@Nullable2 LuFactorization<DoubleSparseMatrix> factorization, boolean transpose) {
		this.rowPerm = new int[1];
		this.permutation = new IndexMapping();
		this.scratch = new DoubleSparseMatrix(1, 1, 0);
		this.factorization = factorization;
		this.transpose = transpose;
	}

	public DoubleSparseMatrix solve(DoubleSparseMatrix b) {
		if (this.factorization == null) {
			return b;
		}
		this.factorization.decompose(b);
		IndexMapping p = this.factorization.getRowPivot();
		if (p == null) {
			throw new RuntimeException("No row permutation matrix");
		}
		int length = p.size;
		// rowPerm only grows, so after a larger pivot only its first length entries are current.
		if (this.rowPerm.length < length) {
			this.rowPerm = new int[length];
		}
		MatrixOps.fillPermutation(p.data, this.rowPerm, length);
		if (this.transpose) {
			MatrixOps.permuteRowsTransposed(b, this.rowPerm, this.scratch, this.permutation);
		} else {
			MatrixOps.permuteRows(this.rowPerm, b, this.scratch);
		}
		// The result is the shared scratch field, and the next solve overwrites it; copy it to
		// keep it.
		return this.scratch;
	}

	@Nullable2
	public int[] getPivots() {
		return (this.factorization == null) ? null : this.factorization.getRowPivot().data;
	}

	@Nullable2
	public int[] getRowPerm() {
		return (this.factorization == null) ? null : this.rowPerm;
	}

	@Nullable2
	public int[] getFactorData() {
		return (this.factorization == null) ? null : this.factorization.getColPivot().data;
	}

	@Nullable2
	public LuFactorization<DoubleSparseMatrix> getFactorization() {
		return this.factorization;
	}

	public IndexMapping getPermutation() {
		return this.permutation;
	}

	public boolean hasFactorization() {
		return this.factorization != null;
	}

	public void setPermutation(IndexMapping permutation) {
		this.permutation = permutation;
	}
}
