/*
 * Reduces the delegate Evaluator's CheckResult to a boolean: true only for CheckResult.SUCCESS and
 * false for any other result.
 */
package unnamed;

/**
 * Adaptation of the check result as a boolean.
 */
public class SuccessChecker2 implements NormalizedPointTriangulator {
    final Evaluator delegate=new Evaluator();
    @Override
    public boolean isSuccess(DoublePoint2D prev, DoublePoint2D current, Candidate prevSeg, Quaternion2 dir) {
        final CheckResult result = delegate.check(prev, current, prevSeg, dir);
        // Comparing against the constant also gives false when check returns null.
        return CheckResult.SUCCESS == result;
    }
    
    public Evaluator getDelegate() {
		return delegate;
	}
}
