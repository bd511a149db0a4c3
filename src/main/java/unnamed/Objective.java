package unnamed;

/**
 * A scalar function of several variables, the objective of a minimisation.
 */
public interface Objective {

	/** Number of input variables. */
	int getDimension();

	/** The function's value at the point. */
	double value(double[] input);
}
