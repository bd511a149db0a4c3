/*
 * Estimates a 3x3 transform and two scale terms from point pairs in two steps. solveLinear fills
 * an eight-column system from every pair through fillConstraints and decomposes it through solver.
 * It then keeps columns 6 and 7 of crossTerm as coefficient vectors. With exactly six pairs, both
 * vectors are mixed by a parameter taken from the roots of a quadratic (solveQuadratic); with more
 * pairs, one candidate with parameter zero is used (initDegenerateCandidate). process then turns
 * each candidate into a pooled Solution through solveCandidate, and each call reuses the same
 * instance matrices and pools, overwriting earlier results.
 */
package unnamed;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

public class CalibrationSolver implements Base {
    /**
     * Set by solveLinear: a sorted diagonal entry of covariance divided by the entry after it.
     */
    double residual;
    /**
     * True only when process received exactly six pairs; it selects the quadratic path.
     */
    boolean quadraticMode;

    /**
     * Reshaped on every call: n-by-8 in fillConstraints and n-by-4 in solveCandidate, where n is
     * the pair count.
     */
    DoubleDenseMatrix constraintMatrix = new DoubleDenseMatrix(6, 8);
    DoubleDenseMatrix rhs = new DoubleDenseMatrix(6, 1);
    /**
     * Receives the four unknowns from linearSolver: entries 0 to 2 become the third transform row
     * and entry 3 becomes the offset.
     */
    DoubleDenseMatrix solutionVector = new DoubleDenseMatrix(4, 1);

    /**
     * Rows 0 to 7 of column 6 of crossTerm, extracted only in quadratic mode. On the other path it
     * is multiplied by the zero parameter of the single candidate.
     */
    DoubleDenseMatrix linearCoeffsA = new DoubleDenseMatrix(8, 1);
    /**
     * Rows 0 to 7 of column 7 of crossTerm, extracted on every successful solveLinear.
     */
    DoubleDenseMatrix linearCoeffsB = new DoubleDenseMatrix(8, 1);
    DoubleDenseMatrix crossTerm = new DoubleDenseMatrix(1, 1);
    DoubleDenseMatrix covariance = new DoubleDenseMatrix(1, 1);

    SolverQueue<DoubleDenseMatrix> solver = SvdFactory.create(6, 8, false, true, false);
    Applier<DoubleDenseMatrix> linearSolver
            = MatrixUtils.createSolver(6, 6);

    ObjectPool<Candidate> candidates = new ObjectPool<>(Candidate::new);

    /**
     * Holds up to two quadratic roots.
     */
    private final double[] tmpBuffer = new double[2];
    /**
     * Cleared at the start of each process call. Afterwards it holds one entry for each candidate
     * that solveCandidate solved.
     */
    final ObjectPool<Solution> solutions = new ObjectPool<>(Solution::new);

    /**
     * transform is filled row-major: the first row from mixed entries 0 to 2, the second from
     * entries 3 to 5, and the third from the four-unknown solve. error and offset scale p1 and p2
     * in computeError.
     */
    public static class Solution {
        public double error;
        public double offset;
        public final DoubleDenseMatrix transform
                = new DoubleDenseMatrix(3, 3);
    }

    /**
     * parameter mixes the coefficient vectors as parameter*A + B; error is copied into
     * Solution.error.
     */
    static class Candidate {
        public double parameter;
        public double error;
    }

    @Nullable2
    PrintStream log;

    /**
     * Averages the two ratios formed from the coefficients for a given epsilon.
     */
    private double evaluateError(double a, double a1, double b, double b1, double c, double c1,
                                 double d, double d1, double eps) {
        // With the argument order solveQuadratic uses, error0 is mixed entry 6 over entry 2, and
        // error1 is entry 7 over entry 5. At eps 0 this reduces to the formula in
        // initDegenerateCandidate.
        double error0 = (eps * b + b1) / (eps * a + a1);
        double error1 = (eps * d + d1) / (eps * c + c1);

        return (error0 + error1) / 2;
    }

    /**
     * Computes the error of a solution over a list of point pairs.
     *
     * @param inlierPoints point pairs
     * @param solution     solution to evaluate
     * @return square root of the summed squared distances, divided by the number of points
     */
    public static double computeError(List<Candidate2> inlierPoints,
                                      Solution solution) {
        Candidate2 mp;
        mp = new Candidate2();
        Point23 projected = new DoublePoint2D();
        double rss = 0;

        for (int n = 0; n < inlierPoints.size(); n++) {
            Candidate2 inlier = inlierPoints.get(n);

            // mp is reused for every pair and overwritten here. The scale factors below use the
            // norms of the unscaled input: for example, error 0.5 and |p1|² of 2 divide p1 by 2.
            mp.set(inlier);
            // renormalize
            mp.p1.scale(1 / (solution.error * inlier.p1.normSq() + 1));
            mp.p2.scale(1 / (solution.offset * inlier.p2.normSq() + 1));

            // reproject
            HomogeneousMath.multiply(solution.transform, mp.p1, projected);
            rss += projected.distanceSq(mp.p2);
        }

        // An empty list gives 0.0/0, which is NaN.
        return Math.sqrt(rss) / inlierPoints.size();
    }

    public ObjectPool<Solution> getSolutions() {
        return this.solutions;
    }

    /**
     * Fills the constraint matrix, decomposes it and extracts the coefficient vectors.
     *
     * @param points point pairs
     * @return true if the system could be solved
     */
    boolean solveLinear(List<Candidate2> points) {
        fillConstraints(points);
        // A false result from putPixel ends the linear step before any coefficients are read.
        if (!solver.putPixel(constraintMatrix)) {
            return false;
        }

        solver.getSubImageNoCopy(crossTerm, false);
        solver.getPixelInto(covariance);
        // The diagonal of covariance is read by position after sorting, so this ordering decides
        // which columns of crossTerm are extracted below.
        SingularValueOps.sortDescending(null, false, covariance,
                crossTerm, false);
        int N = 6;
        quadraticMode = points.size() == N;
        // Six pairs give rank 6, so error0 is entry (5,5) and error1 is entry (6,6) if covariance
        // has more than six rows. Seven or more pairs use (6,6) and (7,7).
        int rank = quadraticMode ? N : N + 1;
        double error0 = covariance.get(rank - 1, rank - 1);
        double error1 = covariance.numRows > rank ? covariance.get(rank, rank) : 0;
        // Copier.epsilon keeps the ratio finite when error1 is zero.
        residual = error0 / (Copier.epsilon + error1);

        if (quadraticMode) {
            // The second vector is needed only when six pairs leave two free columns to combine.
            LinearAlgebra.extract(crossTerm, 0, 8, 6, 7, linearCoeffsA);
        }

        LinearAlgebra.extract(crossTerm, 0, 8, 7, 8, linearCoeffsB);

        return true;
    }

    /**
     * Computes the candidate solutions from the given point pairs.
     *
     * @param points point pairs, at least six
     * @return true if at least one solution was found
     */
    public boolean process(List<Candidate2> points) {
        if (points.size() < 6) {
            throw new IllegalArgumentException("A minimum of 6 points is required");
        }
        // Cleared first, so a failed call leaves an empty pool rather than earlier results.
        solutions.reset();
        if (!solveLinear(points)) {
            if (log != null) {
                log.println("Failed at linear cross constraint");
            }
            return false;
        }

        if (quadraticMode) {
            if (!solveQuadratic()) {
                if (log != null) {
                    log.println("Failed at quadratic relationship");
                }
                return false;
            }
        } else {
            initDegenerateCandidate();
        }

        // Each candidate grows one Solution, and a failed solve drops it again with removeTail, so
        // the surviving solutions keep candidate order.
        for (int i = 0; i < candidates.size; i++) {
            if (!solveCandidate(points, (Candidate) candidates.get(i),
                    solutions.grow())) {
                if (log != null) {
                    log.println("Failed at linear solver for 4" +
                            " remaining " +
                            "parameters." +
                            " A");
                }
                solutions.removeTail();
            }
        }

        return !solutions.isEmpty();
    }

    public void setLinearSolver(Applier<DoubleDenseMatrix> solver) {
        this.linearSolver = solver;
    }

    public void setSolver(SolverQueue<DoubleDenseMatrix> solver) {
        this.solver = solver;
    }

    /**
     * Solves for the remaining parameters given a candidate.
     *
     * @param points    point pairs
     * @param candidate candidate to solve for
     * @param out       receives the solution
     * @return true if a solution could be found
     */
    boolean solveCandidate(List<Candidate2> points,
                           Candidate candidate, Solution out) {
        // The four unknowns in each row are the three entries of the third transform row and the
        // offset.
        this.constraintMatrix.reshape(points.size(),
                4);
        this.rhs.reshape(points.size(),
                1);

        double eps = candidate.parameter;

        // Each value is eps*A + B. For the single candidate of the non-quadratic path eps is 0, so
        // only linearCoeffsB counts.
        double paramA = eps * linearCoeffsA.data[0] + linearCoeffsB.data[0];
        double paramB = eps * linearCoeffsA.data[1] + linearCoeffsB.data[1];
        double paramC = eps * linearCoeffsA.data[2] + linearCoeffsB.data[2];
        double tx = eps * linearCoeffsA.data[3] + linearCoeffsB.data[3];
        double ty = eps * linearCoeffsA.data[4] + linearCoeffsB.data[4];
        double tz = eps * linearCoeffsA.data[5] + linearCoeffsB.data[5];

        for (int j = 0; j < points.size(); j++) {
            Candidate2 pt = points.get(j);

            double fp0 = pt.p1.normSq();
            // fp = 1 + error·|p1|²; an error of 0 leaves fp at 1.
            double fp = 1 + candidate.error * fp0;

            double nu0 = pt.p2.normSq();

            int idx = this.constraintMatrix.numCols * j;
            this.constraintMatrix.data[idx++] = pt.p2.x * pt.p1.x;
            this.constraintMatrix.data[idx++] = pt.p2.x * pt.p1.y;
            this.constraintMatrix.data[idx++] = pt.p2.x * fp;
            // The offset column is -|p2|² times the same first-row product that forms the
            // right-hand side below.
            this.constraintMatrix.data[idx] = -nu0 *
                    (paramA * pt.p1.x + paramB * pt.p1.y
                            + fp * paramC);

            this.rhs.data[j] = paramA * pt.p1.x + paramB * pt.p1.y + fp * paramC;
        }

        // If update rejects the matrix, out is not written and process removes it.
        if (!linearSolver.update(
                constraintMatrix)) {
            return false;
        } else {
            linearSolver.solve(rhs,
                    solutionVector);
        }

        out.error = candidate.error;
        out.offset = solutionVector.data[3];
        out.transform.data[0] = paramA;
        out.transform.data[1] = paramB;
        out.transform.data[2] = paramC;
        out.transform.data[3] = tx;
        out.transform.data[4] = ty;
        out.transform.data[5] = tz;
        out.transform.data[6] = solutionVector.data[0];
        out.transform.data[7] = solutionVector.data[1];
        out.transform.data[8] = solutionVector.data[2];

        return true;
    }

    /**
     * Finds the candidates as roots of a quadratic equation.
     *
     * @return true if at least a candidate was found
     */
    boolean solveQuadratic() {
        // Reset so that only roots from this call remain.
        candidates.reset();

        double A1 = linearCoeffsA.data[2];
        double B1 = linearCoeffsA.data[5];
        double C1 = linearCoeffsB.data[2];
        double D1 = linearCoeffsB.data[5];

        double A2 = linearCoeffsA.data[6];
        double B2 = linearCoeffsA.data[7];
        double C2 = linearCoeffsB.data[6];
        double D2 = linearCoeffsB.data[7];

        // These are the coefficients of eps², eps and 1 from expanding (eps·A2+C2)(eps·B1+D1) =
        // (eps·B2+D2)(eps·A1+C1). That equation makes entry 6 over entry 2 equal entry 7 over
        // entry 5 of the mixed vector.
        double paramA = B1 * A2 - A1 * B2;
        double paramB = B1 * C2 + A2 * D1 - A1 * D2 - B2 * C1;
        double paramC = D1 * C2 - C1 * D2;

        // Returns the number of roots written into tmpBuffer; zero roots fail the quadratic path.
        int count = Assertions.solveQuadratic(paramA, paramB, paramC, tmpBuffer);
        if (count == 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            candidates.grow().parameter = tmpBuffer[i];
        }

        // At a root both ratios agree, so the average from evaluateError equals either one up to
        // rounding.
        for (int j = 0; j < candidates.size; j++) {
            Candidate candidate = (Candidate) candidates.get(j);
            candidate.error = evaluateError(A1, C1, A2, C2, B1, D1, B2, D2,
                    candidate.parameter);
        }

        return true;
    }

    /**
     * Fills the constraint matrix with one row per point pair.
     *
     * @param points point pairs
     */
    void fillConstraints(List<Candidate2> points) {
        this.constraintMatrix.reshape(points.size(),
                8);

        for (int i = 0; i < points.size(); i++) {
            Candidate2 point = points.get(i);

            // The index numCols*i assumes row-major storage with eight entries per row. Entries 6
            // and 7 repeat entries 2 and 5 with |p1|² in place of 1, which gives the 6/2 and 7/5
            // pairing used by the quadratic.
            int k = this.constraintMatrix.numCols * i;
            double ray0 = point.p1.normSq();
            this.constraintMatrix.data[k++] = -point.p2.y * point.p1.x;
            this.constraintMatrix.data[k++] = -point.p2.y * point.p1.y;
            this.constraintMatrix.data[k++] = -point.p2.y;
            this.constraintMatrix.data[k++] = point.p2.x * point.p1.x;
            this.constraintMatrix.data[k++] = point.p2.x * point.p1.y;
            this.constraintMatrix.data[k++] = point.p2.x;
            this.constraintMatrix.data[k++] = -point.p2.y * ray0;
            this.constraintMatrix.data[k] = point.p2.x * ray0;
        }
    }

    /**
     * Creates a single candidate with a zero parameter when more than six points are given.
     */
    void initDegenerateCandidate() {
        candidates.reset();
        Candidate candidate = candidates.grow();
        candidate.parameter = 0;
        // The ratio of entry 6 to entry 2 is averaged with the ratio of entry 7 to entry 5. A zero
        // at entry 2 or 5 gives an infinite or NaN error.
        candidate.error = (linearCoeffsB.data[6] / linearCoeffsB.data[2]
                + linearCoeffsB.data[7] / linearCoeffsB.data[5]) / 2.0;
    }

    /**
     * @return ratio of singular values from the linear step
     */
    public double getResidual() {
        return residual;
    }

    @Override
    public void setVerbose(@Nullable2 PrintStream log,
                           @Nullable2 Set<String> featureFlags) {
        // featureFlags is not used here.
        this.log = Assertions.addPrefix(this, log);
    }
}
