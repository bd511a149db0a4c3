/*
 * Static factories that build and configure solvers from parameter objects. Each Tb and Qb factory
 * creates a search through SearchFactory, picks the parallel or sequential solver class from the
 * global ThreadPoolConfig.parallelEnabled flag, then copies settings onto the solver through
 * setters. createIntegrator instead wires an interpolator, a seeded sampler, a block processor
 * chosen by derivative class and an optional Limiter.
 */
package unnamed;

public class SolverFactory {
    public static <D extends Copyable<D>> RungeKuttaSolver<D>
    createRkSolver(@Nullable RkParams params, Class<D> deriv) {
        // A null params means a default-constructed RkParams; the caller's object is not modified
        // here.
        if (params == null) params = new RkParams();
        return new RungeKuttaSolver<>(
                params.initialStep, params.minStep, params.maxStep,
                params.absTolerance, params.safety, params.growth, params.relTolerance, deriv);
    }

    public static <D extends Copyable<D>> TbSolver<D> createTb3Stepper(ParamSet params, BaseParams settings, Class<D> deriv) {
        var stepper = new TbStepper(settings.value);
        // Tb searches get the params' width and height with a true flag; the Qb search below gets
        // bins, 0.0F and false.
        var search = SearchFactory.create(new SearchParams2(params.width, params.height, 0, true));
        TbSolver<D> solver;

        // The flag is read once per call, so changing it later does not affect solvers already
        // built.
        if (ThreadPoolConfig.parallelEnabled) solver = new ParallelTbSolver<>(search, stepper, deriv);
        else solver = new TbSolver<>(search, stepper, deriv);

        solver.setOffset(params.offset);
        solver.setAngle(params.angle);
        solver.setScale(params.scale);
        solver.setCount(params.count);
        return solver;
    }
    public static QbSolver createQb3Solver(ThresholdOptions options, QbSettings settings) {
        var inner = new QbProblem(settings.dimension, settings.order);
        var search = SearchFactory.create(new SearchParams2(options.bins, 0.0F, 0, false));
        QbSolver solver;

        if (ThreadPoolConfig.parallelEnabled) solver = new ParallelQbSolver(search, inner);
        else solver = new QbSolver(search, inner);

        solver.setRadius(options.radius);
        solver.setAngleStep(options.angleStep);
        solver.setScale(options.scale);
        solver.setRange(options.range.getValue());

        return solver;
    }

    /**
     * Same wiring as createTb3Stepper, except that the solver receives a QbProblem built from
     * settings instead of a TbStepper.
     */
    public static <D extends Copyable<D>> TbSolver<D> createTb3Solver(ParamSet params, QbSettings settings, Class<D> deriv) {
        var inner = new QbProblem(settings.dimension, settings.order);
        var search = SearchFactory.create(new SearchParams2(params.width, params.height, 0, true));
        TbSolver<D> solver;

        if (ThreadPoolConfig.parallelEnabled) solver = new ParallelTbSolver<>(search, inner, deriv);
        else solver = new TbSolver<>(search, inner, deriv);

        solver.setOffset(params.offset);
        solver.setAngle(params.angle);
        solver.setScale(params.scale);
        solver.setCount(params.count);
        return solver;
    }

    /**
     * Both private helpers cast the same double tolerance to float, so the filter and the field
     * function lose any precision beyond float.
     */
    private static Acceptor createGradient(IntegratorParams params) {
        return new AngleToleranceFilter((float)params.tolerance);
    }

    private static FieldFunction createFieldFunction(IntegratorParams params) {
        return new DistanceFieldFunction((float)params.tolerance);
    }

    public static <I extends Copyable<I>, D extends Copyable<D>> IntegratorSolver<I, D>
    createIntegrator(@Nullable IntegratorParams params, Class<I> input, Class<D> deriv) {
        if (params == null) params = new IntegratorParams();

        var interp = InterpolatorFactory.create(input, deriv);
        var source = new NormalSource();
        BlockProcessor blocks;
        var mold = new SeededSampler<>(
                123123L, 25, 1D, source, Gaussian.class);

        // A copy is needed because params is reassigned above and so is not effectively final,
        // which the lambdas below require.
        var finalParams = params;

        // The suppliers construct a fresh filter and field function each time they are invoked
        // rather than sharing one.
        mold.setFunctions(() -> createGradient(finalParams), ()-> createFieldFunction(finalParams));

        // Only FloatRaster and PlaneD derivatives are accepted; any other class throws here, after
        // the interpolator and sampler were already built.
        if (deriv == FloatRaster.class) blocks = new RealBlockProcessor(params.size, 10, mold);
        else if (deriv == PlaneD.class) blocks = new ImageBlockProcessor(params.size, 10, mold);
        else throw new IllegalArgumentException("Unsupported derivative type");

        // Stays null when useLimiter is false, and that null is passed straight to
        // IntegratorSolver.
        Limiter limiter = null;
        if (params.useLimiter) {
            double minLimit = 0.031415926535897934;
            double onsetLimit = 1D;
            double snapLimit = 8D;
            limiter = new Limiter(minLimit, onsetLimit, snapLimit);
        }

        return new IntegratorSolver<>(blocks, limiter, interp, params.maxLevel, input, deriv);
    }
}
