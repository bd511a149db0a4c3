/*
 * Implements the MatrixOperatorBase operations for DoubleSparseMatrix. Each call picks DenseDot,
 * with workspaces from the factories, when VerboseLogSettings.isVerbose() is true, and SparseDot,
 * with the scratch fields, otherwise. Products of the form transpose(A) times B first transpose
 * the left operand into scratchA and then multiply. compute fills the three inherited Gram
 * matrices for a pair q, w. The scratch fields are instance state shared by every call.
 */
package unnamed;

public class MatrixOperator extends MatrixOperatorBase<DoubleSparseMatrix> {
	/**
	 * Holds the latest transpose; it starts at 1x1 and is overwritten by each SparseDot.transpose
	 * call.
	 */
	DoubleSparseMatrix scratchA = new DoubleSparseMatrix(1, 1);

	IndexMapping scratchB = new IndexMapping();
	ScratchBuffer scratchC = new ScratchBuffer();

	/**
	 * Used only on the DenseDot paths; the SparseDot paths use scratchB and scratchC instead.
	 */
	RangeSplitter<Workspace> workspaceFactory = new RangeSplitter<>(Workspace::new);
	RangeSplitter<ScratchBuffer> scratchBufferFactory = new RangeSplitter<>(ScratchBuffer::new);

	public MatrixOperator() {
		this(Factories.create(Strategy.NONE), Factories.create(Strategy.NONE));
	}

	public MatrixOperator(MatrixFactory<DoubleSparseMatrix, DoubleDenseMatrix> coarseCtorStrategy, MatrixFactory<DoubleSparseMatrix, DoubleDenseMatrix> fineCtorStrategy) {
		super(coarseCtorStrategy, fineCtorStrategy);
	}

	@Override
	protected void applyMultiply(DoubleSparseMatrix out, DoubleDenseMatrix b, DoubleDenseMatrix dest) {
		if (VerboseLogSettings.isVerbose()) {
			DenseDot.multiplyVector(out, b, dest, scratchBufferFactory);
		} else {
			SparseDot.multiplyVector(out, b, dest, scratchC);
		}
	}

	@Override
	protected void applyGram(DoubleSparseMatrix left, DoubleSparseMatrix right, DoubleSparseMatrix dest) {
		// transpose of the left operand goes into scratchA
		SparseDot.transpose(left, scratchA, scratchB);

		if (VerboseLogSettings.isVerbose()) {
			DenseDot.multiplyMatrix(scratchA, right, dest, workspaceFactory);
		} else {
			SparseDot.multiplyMatrix(scratchA, right, dest, scratchB, scratchC);
		}
	}

	@Override
	protected void applyScaled(double alpha, DoubleSparseMatrix A, double beta, DoubleSparseMatrix B, DoubleSparseMatrix c) {
		if (VerboseLogSettings.isVerbose()) {
			DenseDot.scaleAdd(alpha, A, beta, B, c, workspaceFactory);
		} else {
			SparseDot.scaleAdd(alpha, A, beta, B, c, scratchB, scratchC);
		}
	}

	@Override
	public void compute(DoubleSparseMatrix q, DoubleSparseMatrix w) {
		// Shapes the outputs as q.size by q.size, q.size by w.size and w.size by w.size before
		// they are filled.
		firstGram.reshape(q.size, q.size, 1);
		crossGram.reshape(q.size, w.size, 1);
		secondGram.reshape(w.size, w.size, 1);

		if (VerboseLogSettings.isVerbose()) {
			SparseDot.transpose(q, scratchA, scratchB);
			DenseDot.multiplyMatrix(scratchA, q, firstGram, workspaceFactory);

			// Still uses the transpose of q held in scratchA, so this product must run before w is
			// transposed.
			DenseDot.multiplyMatrix(scratchA, w, crossGram, workspaceFactory);

			// Replaces scratchA with the transpose of w for the last product.
			SparseDot.transpose(w, scratchA, scratchB);
			DenseDot.multiplyMatrix(scratchA, w, secondGram, workspaceFactory);
		} else {
			SparseDot.transpose(q, scratchA, scratchB);
			SparseDot.multiplyMatrix(scratchA, q, firstGram, scratchB, scratchC);

			SparseDot.multiplyMatrix(scratchA, w, crossGram, scratchB, scratchC);

			SparseDot.transpose(w, scratchA, scratchB);
			SparseDot.multiplyMatrix(scratchA, w, secondGram, scratchB, scratchC);
		}
	}

	@Override
	public DoubleSparseMatrix create() {
		return new DoubleSparseMatrix(1, 1);
	}

	@Override
	protected void applyDotArray(double[] coeff, int coeffOffset, DoubleSparseMatrix solutions, double[] coeffDest, int coeffDestOffset) {
		SparseDot.dotArray(coeff, coeffOffset, solutions, coeffDest, coeffDestOffset);
	}

	@Override
	protected void applyMatrixValue(DoubleSparseMatrix out, DoubleDenseMatrix b) {
		SparseDot.matrixValue(out, b);
	}

	@Override
	protected double applyDot(double[] a, int offA, DoubleSparseMatrix solutions, double[] b,
			int offB) {
		return ArrayDot.dot(a, offA, solutions, b, offB);
	}

	@Override
	protected void applyMultiplyAdd(DoubleSparseMatrix out, DoubleDenseMatrix b, DoubleDenseMatrix dest) {
		if (VerboseLogSettings.isVerbose()) {
			DenseDot.multiplyAddVector(out, b, dest, scratchBufferFactory);
		} else {
			// This SparseDot call takes no scratch buffer, unlike the one in applyMultiply.
			SparseDot.multiplyAddVector(out, b, dest);
		}
	}
}
