package unnamed;

/**
 * A function from N inputs to M outputs, e.g. the residuals of a least-squares problem as a
 * function of its parameters.
 */
public interface Problem {

	/** N, the number of inputs. */
	int getNumInputs();

	/** M, the number of outputs. */
	int getNumOutputs();

	/** Writes the M outputs for the N {@code input} values into {@code output}. */
	void process(double[] input, double[] output);
}
