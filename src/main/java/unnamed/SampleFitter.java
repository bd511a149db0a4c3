/*
 * Fits a rigid state to a list of 3D points. It encodes the starting state into a 7-value
 * parameter vector, gives a least-squares solver the cylinder-distance function and builder for
 * the samples, iterates, and decodes the final parameters into the output state. getScore reports
 * the solver's function value from the latest step.
 */
package unnamed;

import georegression.misc.GrlConstants;
import java.util.List;

public class SampleFitter implements SearchStep<RigidState, DoublePoint3D> {
    private LeastSquaresOptimizer<DoubleDenseMatrix> solver;
    private int iterations;
    private double tolerance;
    private double damping;
    private CylinderDistance accumulator;
    private Builder builder;
    private double[] weights;
    private RigidStateCodec matrix;

    public SampleFitter(int iterations) {
        // Uses the default least-squares solver, the library convergence tolerance, and zero
        // damping.
        this(Factory.leastSquares(null, false), iterations, GrlConstants.DCONV_TOL_B, 0.0);
    }

    public SampleFitter(LeastSquaresOptimizer<DoubleDenseMatrix> solver, int iterations, double tolerance, double damping) {
        this.accumulator = new CylinderDistance();
        this.builder = new Builder();
        // Holds the 7 parameters the codec reads and writes.
        this.weights = new double[7];
        this.matrix = new RigidStateCodec();
        this.solver = solver;
        this.iterations = iterations;
        this.tolerance = tolerance;
        this.damping = damping;
    }

    @Override
    public boolean step(List<DoublePoint3D> samples, RigidState initialState, RigidState outputState) {
        this.matrix.encode(initialState, this.weights);
        // Both helpers must see the samples before setFunction and initialize are called.
        this.accumulator.accumulate(samples);
        this.builder.append(samples);
        this.solver.setFunction(this.accumulator, this.builder);
        this.solver.initialize(this.weights, this.tolerance, this.damping);

        // Polls the solver until it reports completion or the iteration limit is reached.
        for (int k = 0; k < this.iterations && !this.solver.iterate(); ++k) {
        }

        double[] resultVector = this.solver.getParameters();
        this.matrix.decode(resultVector, outputState);
        // Returns true whether or not the solver converged within the iteration limit.
        return true;
    }

    @Override
    public double getScore() {
        return this.solver.getFunctionValue();
    }
}
