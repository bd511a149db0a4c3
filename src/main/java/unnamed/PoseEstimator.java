/*
 * Computes a 3x3 matrix from three point correspondences, using state that refine prepares, so
 * refine must be called before solve. refine stores the given matrix, takes a 3-vector from
 * optSettings or from decomposing the matrix, and derives inverseMatrix from the two. solve maps
 * each correspondence through the jacobian, stacks the mapped first points as rows (x, y, 1), and
 * computes one scalar per pair with computeDistance. It then solves that 3x3 system and combines
 * inverseMatrix with the outer product of the stored vector and the solution, scaled by -1, before
 * fitting lineFitter. Every buffer is a field that is reused on each call.
 */
package unnamed;

public class PoseEstimator {
    private final DoubleDenseMatrix pointMatrix = new DoubleDenseMatrix(3, 3);
    private final DoublePoint3D transformBuffer = new DoublePoint3D();
    private final DoubleDenseMatrix solution = new DoubleDenseMatrix(3, 3);
    private final DoubleDenseMatrix inverseMatrix = new DoubleDenseMatrix(3, 3);
    private final DoubleDenseMatrix pointMatrixScratch = new DoubleDenseMatrix(3, 3);
    private final DoubleDenseMatrix rhsVector = new DoubleDenseMatrix(3, 1);
    private final DoubleDenseMatrix solutionVector = new DoubleDenseMatrix(3, 1);
    private final DoublePoint3D transformResult = new DoublePoint3D();
    private final DoublePoint3D scratchA = new DoublePoint3D();
    private final DoublePoint3D distances = new DoublePoint3D();
    private final DoublePoint3D scratchB = new DoublePoint3D();
    private final DoublePoint3D scratchC = new DoublePoint3D();
    private final PlaneLineFitter lineFitter = new PlaneLineFitter();
    Jacobian jacobian = new Jacobian();
    /**
     * Holds the three mapped candidates; resize(3) reuses them across calls to solve.
     */
    private final ObjectPool<Candidate2> candidatePool = new ObjectPool<>(Candidate2::new);
    private final Applier<DoubleDenseMatrix> applier = new BufferingDelegate<>(MatrixUtils.createSolver(3));

    private void accumulateRow(Candidate2 source, Candidate2 target) {
        this.jacobian.transform(this.pointMatrix, source.p1.x, source.p1.y, source.p2.x, source.p2.y, target.p1, target.p2);
    }

    private double computeDistance(Candidate2 pair) {
        HomogeneousMath.matrixPointProduct(this.inverseMatrix, pair.p1, this.scratchA);
        HomogeneousMath.pointVectorProduct(pair.p2, this.scratchA, this.scratchB);
        HomogeneousMath.pointVectorProduct(pair.p2, this.transformBuffer, this.scratchC);
        // The quotient is the scale that projects scratchB onto scratchC; a zero-length scratchC
        // gives NaN or infinity.
        return HomogeneousMath.dot(this.scratchB, this.scratchC) / this.scratchC.lengthSquared();
    }

    /**
     * Rows of (x, y, 1) are linearly dependent exactly when the three points are collinear.
     */
    private void fillPointMatrix(DoublePoint2D pointA, DoublePoint2D pointB, DoublePoint2D pointC) {
        double[] buffer = this.pointMatrixScratch.data;
        buffer[0] = pointA.x;
        buffer[1] = pointA.y;
        buffer[2] = 1.0D;
        buffer[3] = pointB.x;
        buffer[4] = pointB.y;
        buffer[5] = 1.0D;
        buffer[6] = pointC.x;
        buffer[7] = pointC.y;
        buffer[8] = 1.0D;
    }

    public DoubleDenseMatrix getSolution() {
        return this.solution;
    }

    public boolean solve(Candidate2 a, Candidate2 b, Candidate2 c) {
        this.candidatePool.resize(3);
        accumulateRow(a, this.candidatePool.get(0));
        accumulateRow(b, this.candidatePool.get(1));
        accumulateRow(c, this.candidatePool.get(2));
        fillPointMatrix((this.candidatePool.get(0)).p1, (this.candidatePool.get(1)).p1, (this.candidatePool.get(2)).p1);
        this.distances.x = computeDistance(this.candidatePool.get(0));
        this.distances.y = computeDistance(this.candidatePool.get(1));
        this.distances.z = computeDistance(this.candidatePool.get(2));
        // When update returns false, solve stops before the system is used, and solution keeps its
        // previous contents.
        if (!this.applier.update(this.pointMatrixScratch))
            return false;
        HomogeneousMath.toMatrix(this.distances, this.rhsVector);
        this.applier.solve(this.rhsVector, this.solutionVector);
        HomogeneousMath.toVector(this.solutionVector, this.transformResult);
        HomogeneousMath.addOuterProduct(this.inverseMatrix, -1.0D, this.transformBuffer, this.transformResult, this.solution);
        this.lineFitter.fit(this.solution, a);
        return true;
    }

    public void refine(DoubleDenseMatrix matrix, @Nullable2 DoublePoint3D optSettings) {
        if (optSettings != null) {
            this.transformBuffer.setFrom(optSettings);
        } else {
            Decomposition.decompose(matrix, new DoublePoint3D(), this.transformBuffer);
        }
        HomogeneousMath.crossMultiply(this.transformBuffer, matrix, this.inverseMatrix);
        this.pointMatrix.set(matrix);
    }
}
