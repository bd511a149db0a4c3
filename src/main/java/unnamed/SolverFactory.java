/*
 * A Parallel.Factory of T that can also create a Complex solver.
 */
package unnamed;

public interface SolverFactory<T extends Matrix> extends Parallel.Factory<T> {
	Complex createSolver();
}
