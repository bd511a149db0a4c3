package unnamed;

public class IterativeLinearSolver {
    private DoubleDenseMatrix solution;  // current solution
    private DoubleDenseMatrix nextSolution; // next solution
    private DoubleDenseMatrix workVector;
    private DoubleDenseMatrix initialGuess;
    private DoubleDenseMatrix shiftedMatrix;
    private int maxIterations = 20;
    private double tolerance = Copier.DEFAULT_TOLERANCE;

    public IterativeLinearSolver(int size) {
        solution = new DoubleDenseMatrix(size, 1);
        workVector = new DoubleDenseMatrix(size, 1);
        nextSolution = new DoubleDenseMatrix(size, 1);
        shiftedMatrix = new DoubleDenseMatrix(size, size);
    }

    private boolean converged(DoubleDenseMatrix A) {
        boolean keepGoing = false;
        double normDiff = 0.0;
        double normSum  = 0.0;

        //max norm of the difference and of the sum of the two solutions,
        //the sum catches a solution that only flipped its sign
        for (int i = 0; i < A.numRows; i++) {
            double diff = Math.abs(nextSolution.data[i] - solution.data[i]);
            if (diff > normDiff) {
                normDiff = diff;
            }
            // A sign-flipped estimate scores 0 here even though its difference norm is twice its
            // largest entry.
            diff = Math.abs(nextSolution.data[i] + solution.data[i]);
            if(diff > normSum) {
                normSum = diff;
            }
        }

        //update solution
        DoubleDenseMatrix temp = solution;
        solution = nextSolution;
        nextSolution = temp;

        //check for convergence
        if (normDiff < tolerance) {
            // keepGoing true means converged; it ends the loops in solve and
            // solveShiftedWithFactor.
            keepGoing = true;
        }else if(normSum < tolerance) {
            keepGoing = true;
        }

        return keepGoing;
    }

    private void prepareInitialGuess(DoubleDenseMatrix A) {
        if (A.numRows != A.numCols) {
            throw new IllegalArgumentException("A must be a square matrix.");
        }

        if (initialGuess != null) {
            // initialGuess must have the size given to the constructor; it is copied in at the
            // start of every solve.
            solution.copyFrom(initialGuess);
        }else {
            for (int i = 0; i < A.numRows; i++) {
                // Without a guess every solve starts from all ones.
                solution.data[i] = 1.0;
            }
        }
    }

    /**
     * Repeatedly multiplies the normalized estimate by A until it converges
     * or the iteration limit is reached.
     *
     * @return true if it converged
     */
    public boolean solve(DoubleDenseMatrix A) {
        boolean keepGoing = false;
        int iterations = 0;

        prepareInitialGuess(A);

        while (iterations < maxIterations && !keepGoing) {
            LinearAlgebra.mult(A, solution, workVector);
            // If A times the estimate is the zero vector, lambda is 0 and the division yields
            // non-finite entries.
            double lambda = NormOps.norm(workVector);
            LinearAlgebra.divide(workVector, lambda, nextSolution);

            keepGoing = converged(A);

            iterations++;
        }

        return keepGoing;
    }

    /**
     * Same as {@link #solve} on A shifted along its diagonal by -shift.
     */
    public boolean solveShifted(DoubleDenseMatrix A, double shift) {
        // shiftedMatrix is size by size from the constructor, so A must have that size.
        MatrixShift.addDiagonal(A, shiftedMatrix, -shift);
        return solve( shiftedMatrix );
    }

    /**
     * Iterates by solving against A shifted along its diagonal by -shift.
     *
     * @return true if it converged
     */
    public boolean solveShiftedWithFactor(DoubleDenseMatrix A, double shift) {
        boolean keepGoing = false;
        int iterations = 0;
        Applier<DoubleDenseMatrix> lu;

        prepareInitialGuess(A);
        lu = MatrixUtils.createSolver(A.numCols);

        MatrixShift.addDiagonal(A, shiftedMatrix, -shift);
        lu.update(shiftedMatrix);

        while (iterations < maxIterations && !keepGoing) {
            // Each step solves against the shifted matrix factored once above, instead of
            // multiplying by A.
            lu.solve(solution, workVector);
            double lambda = NormOps.norm(workVector);
            LinearAlgebra.divide(workVector, lambda, nextSolution);

            keepGoing = converged(A);

            iterations++;
        }

        return keepGoing;
    }

    /**
     * The most recent solution
     *
     * @return The most recent solution
     */
    public DoubleDenseMatrix getSolution() {
        // This is the internal buffer. A later solve may swap it into scratch use and overwrite
        // it.
        return solution;
    }

    /**
     *  Sets the maximum number of iterations it will try before giving up.
     *
     * @param maxIterations Maximum number of iterations it will do.
     * @param tolerance Specifies how 'exact' the solution needs to be.
     */
    public void setConvergence( int maxIterations , double tolerance ) {
        // tolerance is compared against the max-norm change between consecutive estimates.
        this.maxIterations = maxIterations;
        this.tolerance = tolerance;
    }

    /**
     * Provide an initial guess for the solution
     *
     * @param initialGuess solution guess
     */
    public void setInitialGuess(DoubleDenseMatrix initialGuess) {
        this.initialGuess = initialGuess;
    }
}
