/*
 * Builds linear, quadratic, cubic and quartic solvers, each from a candidate source made by
 * CandidateFactory.createLinear over a kind-specific supplier. Every factory squares the tolerance
 * before passing it on, so the solver constructors receive a squared value. The nested solver
 * classes only fix which function and evaluator AbstractSolver is given; the solving itself
 * happens in AbstractSolver.
 */
package unnamed;

public class SolverFactories {

    public static SolverFactory2<LinearState, LinearOutput> createLinear(
            double tolerance, SolverOptions opts) {
        CandidateSource<LinearOutput> candidates =
                CandidateFactory.createLinear(new LinearSupplier());
        // Squaring here, e.g. 0.01 becomes 0.0001, means calling a solver constructor directly
        // with the plain tolerance skips this step.
        return new LinearSolver(candidates, tolerance * tolerance, opts);
    }

    public static SolverFactory2<CubicState, Point2> createQuadratic(
            double tolerance, SolverOptions opts) {
        CandidateSource<Point2> candidates =
                CandidateFactory.createLinear(new QuadraticSupplier());
        // Every factory uses createLinear, including the quadratic, cubic and quartic ones; only
        // the supplier differs.
        return new QuadraticSolver(candidates, tolerance * tolerance, opts);
    }

    public static SolverFactory2<Params, QuadOutput> createCubic(
            double tolerance, SolverOptions opts) {
        CandidateSource<QuadOutput> candidates =
                CandidateFactory.createLinear(new CubicSupplier());
        return new CubicSolver(candidates, tolerance * tolerance, opts);
    }

    public static SolverFactory2<QuarticState, Output> createQuartic(
            double tolerance, SolverOptions opts) {
        CandidateSource<Output> candidates =
                CandidateFactory.createLinear(new QuarticSupplier());
        return new QuarticSolver(candidates, tolerance * tolerance, opts);
    }

    // ── Linear ──

    public static class LinearSolver
            extends AbstractSolver<LinearState, LinearOutput> {

        /**
         * Expects the tolerance already squared, as createLinear supplies it.
         */
        public LinearSolver(CandidateSource<LinearOutput> candidates,
                       double tolerance, SolverOptions opts) {
            super(new LinearFunction(), candidates,
                  new LinearEvaluator(), tolerance, opts);
        }
    }

    // ── Quadratic ──

    public static class QuadraticSolver
            extends AbstractSolver<CubicState, Point2> {

        public QuadraticSolver(CandidateSource<Point2> candidates,
                          double tolerance, SolverOptions opts) {
            // The evaluator is given as a method reference to PlanarPoint.evaluate rather than as
            // an evaluator object.
            super(new QuadraticFunction(), candidates,
                  PlanarPoint::evaluate,
                  tolerance, opts);
        }
    }

    // ── Cubic ──

    public static class CubicSolver
            extends AbstractSolver<Params, QuadOutput> {

        public CubicSolver(CandidateSource<QuadOutput> candidates,
                      double tolerance, SolverOptions opts) {
            super(new CubicFunction(), candidates,
                  new CubicEvaluator(),
                  tolerance, opts);
        }
    }

    // ── Quartic ──

    public static class QuarticSolver
            extends AbstractSolver<QuarticState, Output> {

        public QuarticSolver(CandidateSource<Output> candidates,
                       double tolerance, SolverOptions opts) {
            // Like the quadratic solver, this one takes its evaluator as a method reference.
            super(new QuarticFunction(), candidates,
                    QuarticResultFunction::evaluate,
                    tolerance, opts);
        }
    }
}
