package unnamed;

/**
 * Outcome of a geometric computation: solved, or the solver found no solution.
 */
public enum CheckResult {
	SUCCESS,
	SOLVE_FAILED
}
