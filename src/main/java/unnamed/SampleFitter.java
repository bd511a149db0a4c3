package unnamed;

import java.util.List;

public class SampleFitter implements Processor<RigidState, Settings2> {
    private Optimizer solver;
    private int iterations;
    private double tolerance;
    private double damping;
    private Accumulator accumulator;
    private Builder builder;
    private double[] weights;
    private Matrix6 matrix;

    public SampleFitter(int iterations) {
        this(OptimizerFactory.create(null, false), iterations, CurveType.DEFAULT, 0.0);
    }

    public SampleFitter(Optimizer solver, int iterations, double tolerance, double damping) {
        this.accumulator = new Accumulator();
        this.builder = new Builder();
        this.weights = new double[7];
        this.matrix = new Matrix6();
        this.solver = solver;
        this.iterations = iterations;
        this.tolerance = tolerance;
        this.damping = damping;
    }

    @Override
    public boolean process(List<Settings2> samples, RigidState initialState, RigidState outputState) {
        this.matrix.encode(initialState, this.weights);
        this.accumulator.accumulate(samples);
        this.builder.append(samples);
        this.solver.setup(this.accumulator, this.builder);
        this.solver.configure(this.weights, this.tolerance, this.damping);

        // Polls the solver until it reports completion or the iteration limit is reached.
        for (int k = 0; k < this.iterations && !this.solver.isDone(); ++k) {
        }

        double[] resultVector = this.solver.getParameters();
        this.matrix.decode(resultVector, outputState);
        return true;
    }

    @Override
    public double getScale() {
        return this.solver.scale();
    }
}
