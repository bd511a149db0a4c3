/*
 * Decides whether a candidate solution is satisfied by running one shared Evaluator and testing
 * whether its check result equals CheckResult.SUCCESS.
 */
package unnamed;

public class SuccessChecker implements RayTriangulator {

    final Evaluator runner = new Evaluator();

    @Override
    public boolean isSatisfied(final DoublePoint3D initialConfig, final DoublePoint3D targetConfig,
                               final Candidate solution, final Quaternion2 element) {
        return CheckResult.SUCCESS == runner.check(initialConfig, targetConfig, solution, element);
    }

    public Evaluator getRunner() {
        return runner;
    }

}
