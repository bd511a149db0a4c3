/*
 * Interface for a solver fed DoubleVector descriptors, exposing its parameters and iteration
 * count.
 */
package unnamed;

public interface IterativeSolver<Desc extends DoubleVector> {
    void start();

    double[] getParameters();

    void update(Desc desc);

    int getIterationCount();

    void reset();
}
